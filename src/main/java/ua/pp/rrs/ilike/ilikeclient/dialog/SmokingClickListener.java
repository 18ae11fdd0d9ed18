/*
 * Switches the smoking value in the shared App.order for the dialog's smoking tile.
 */
package ua.pp.rrs.ilike.ilikeclient.dialog;

import android.view.View;
import android.widget.Toast;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;

class SmokingClickListener implements View.OnClickListener {
    final OrderPreferencesDialog dialog;

    SmokingClickListener(OrderPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Any value other than 1 becomes 1. Starting from 0, the first tap sets 1 and the tile
        // stays grey; the second tap sets 2 and it turns red.
        App.order.setSmoking(App.order.getSmoking() == 1 ? 2 : 1);
        dialog.refreshOptionBackgrounds();
        Toast.makeText(dialog.getActivity(), R.string.smoking, Toast.LENGTH_SHORT).show();
    }
}
