/*
 * Flips the conditioner flag in the shared App.order on each tap, so two taps restore the original
 * value; the dialog then repaints its tiles and a short toast names the option.
 */
package ua.pp.rrs.ilike.ilikeclient.dialog;

import android.view.View;
import android.widget.Toast;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;

class ConditionerClickListener implements View.OnClickListener {
    final OrderPreferencesDialog dialog;

    ConditionerClickListener(OrderPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        App.order.setConditioner(!App.order.getConditioner());
        dialog.refreshOptionBackgrounds();
        Toast.makeText(dialog.getActivity(), R.string.conditioner, Toast.LENGTH_SHORT).show();
    }
}
