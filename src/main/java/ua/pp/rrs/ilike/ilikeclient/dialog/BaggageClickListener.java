/*
 * Flips the baggage flag in the shared App.order when its tile is tapped, then repaints all tiles
 * so the baggage tile shows the new value, and toasts its name.
 */
package ua.pp.rrs.ilike.ilikeclient.dialog;

import android.view.View;
import android.widget.Toast;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;

class BaggageClickListener implements View.OnClickListener {
    final OrderPreferencesDialog dialog;

    BaggageClickListener(OrderPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        App.order.setBaggage(!App.order.getBaggage());
        dialog.refreshOptionBackgrounds();
        Toast.makeText(dialog.getActivity(), R.string.baggage, Toast.LENGTH_SHORT).show();
    }
}
