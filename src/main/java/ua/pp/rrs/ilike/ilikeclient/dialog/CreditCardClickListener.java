/*
 * Flips the card-payment flag in the shared App.order when its tile is tapped, then repaints every
 * tile from App.order and shows the option's name in a short toast.
 */
package ua.pp.rrs.ilike.ilikeclient.dialog;

import android.view.View;
import android.widget.Toast;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;

class CreditCardClickListener implements View.OnClickListener {
    final OrderPreferencesDialog dialog;

    CreditCardClickListener(OrderPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        App.order.setCard(!App.order.getCard());
        dialog.refreshOptionBackgrounds();
        Toast.makeText(dialog.getActivity(), R.string.creditCard, Toast.LENGTH_SHORT).show();
    }
}
