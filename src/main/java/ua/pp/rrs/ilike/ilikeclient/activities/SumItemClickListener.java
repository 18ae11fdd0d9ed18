/*
 * Applies the sum picked from R.array.sums to the order price. The first entry resets the price to
 * the calculated price. The last entry opens a numeric entry dialog handled by
 * ManualSumOkListener. Any other entry adds its number to the calculated price.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.InputType;
import android.widget.EditText;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;

class SumItemClickListener implements DialogInterface.OnClickListener {
    final AddSumClickListener addSumClick;

    SumItemClickListener(AddSumClickListener addSumClick) {
        this.addSumClick = addSumClick;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        String value = addSumClick.activity.getResources().getStringArray(R.array.sums)[which];

        // The last position is checked before position 0, so in a one-entry array that single
        // entry opens manual entry.
        if (which == addSumClick.activity.getResources().getStringArray(R.array.sums).length - 1) {
            AlertDialog.Builder sumBuilder = new AlertDialog.Builder(addSumClick.activity);
            sumBuilder.setTitle(R.string.manual_sum);
            final EditText input = new EditText(addSumClick.activity);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setRawInputType(Configuration.KEYBOARD_12KEY);
            sumBuilder.setView(input);
            sumBuilder.setPositiveButton("Ok", new ManualSumOkListener(this, input));
            sumBuilder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
            sumBuilder.show();
        } else if (which == 0) {
            App.order.setPrice(App.order.getCalcPrice());
            addSumClick.activity.refreshViews();
        } else {
            // Middle entries must parse as numbers, or parseDouble throws. The price always starts
            // from the calculated price, so an entry of 20 on a calculated 100 gives 120 however
            // many times it is picked.
            App.order.setPrice(App.order.getCalcPrice() + Double.parseDouble(value));
            addSumClick.activity.refreshViews();
        }
    }
}
