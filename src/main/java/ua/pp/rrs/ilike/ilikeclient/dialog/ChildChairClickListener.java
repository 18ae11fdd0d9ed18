/*
 * Flips the child-chair flag in the shared App.order when its tile is tapped, then asks the dialog
 * to repaint all seven tiles from that state and toasts the option's name.
 */
package ua.pp.rrs.ilike.ilikeclient.dialog;

import android.view.View;
import android.widget.Toast;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;

class ChildChairClickListener implements View.OnClickListener{
    final OrderPreferencesDialog dialog;

    ChildChairClickListener(OrderPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        App.order.setChildChair(!App.order.getChildChair());
        dialog.refreshOptionBackgrounds();
        Toast.makeText(dialog.getActivity(), R.string.childChair, Toast.LENGTH_SHORT).show();
    }
}
