/*
 * Flips the animals flag in the shared App.order each time its tile is tapped, then repaints every
 * tile and toasts the option's name, which does not show the new state.
 */
package ua.pp.rrs.ilike.ilikeclient.dialog;

import android.view.View;
import android.widget.Toast;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;

class AnimalsClickListener implements View.OnClickListener {
    final OrderPreferencesDialog dialog;

    AnimalsClickListener(OrderPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        App.order.setAnimals(!App.order.getAnimals());
        dialog.refreshOptionBackgrounds();
        Toast.makeText(dialog.getActivity(), R.string.animals, Toast.LENGTH_SHORT).show();
    }
}
