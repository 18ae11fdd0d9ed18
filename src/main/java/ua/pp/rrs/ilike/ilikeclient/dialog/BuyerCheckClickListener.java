/*
 * Flips the buyer-check flag in the shared App.order when its tile is tapped; the repaint must
 * follow the setter so the tile colour matches the new value, then a toast names it.
 */
package ua.pp.rrs.ilike.ilikeclient.dialog;

import android.view.View;
import android.widget.Toast;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;

class BuyerCheckClickListener implements View.OnClickListener {
    final OrderPreferencesDialog dialog;

    BuyerCheckClickListener(OrderPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        App.order.setBuyerCheck(!App.order.getBuyerCheck());
        dialog.refreshOptionBackgrounds();
        Toast.makeText(dialog.getActivity(), R.string.buyerCheck, Toast.LENGTH_SHORT).show();
    }
}
