/*
 * On click, opens a list dialog of the sums in R.array.sums so the user can adjust the order
 * price. SumItemClickListener handles the chosen item, and AddSumCancelListener handles the cancel
 * button.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.AlertDialog;
import android.view.View;

import ua.pp.rrs.ilike.ilikeclient.R;

class AddSumClickListener implements View.OnClickListener {
    final ActivityMain activity;

    AddSumClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The item listener looks up R.array.sums by the clicked position, so this dialog must
        // list the same array for the positions to match.
        SumItemClickListener selectListener = new SumItemClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.select_add_sum);
        builder.setItems(R.array.sums, selectListener);
        builder.setNegativeButton(R.string.cancel, new AddSumCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
