/*
 * Positive-button handler for the manual sum dialog. It adds the typed number to the calculated
 * price and redraws the main activity's views.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import ua.pp.rrs.ilike.ilikeclient.App;

class ManualSumOkListener implements DialogInterface.OnClickListener {
    final SumItemClickListener sumClick;
    final EditText input;

    ManualSumOkListener(SumItemClickListener sumClick, EditText input) {
        this.sumClick = sumClick;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        double sum;
        try {
            sum = Double.parseDouble(input.getText().toString());
        } catch (NumberFormatException e) {
            // empty or invalid input leaves the price unchanged
            return;
        }
        // The base is the calculated price, not the current price, so a new entry replaces an
        // earlier one instead of adding to it. With a calculated price of 100, typing 15 gives
        // 115.
        App.order.setPrice(App.order.getCalcPrice() + sum);
        sumClick.addSumClick.activity.refreshViews();
    }
}
