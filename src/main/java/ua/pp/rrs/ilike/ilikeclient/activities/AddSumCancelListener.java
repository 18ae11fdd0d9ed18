/*
 * Negative-button handler for the add-sum dialog. It cancels the dialog and leaves the order price
 * as it was.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

class AddSumCancelListener implements DialogInterface.OnClickListener {
    final AddSumClickListener addSumClick;

    AddSumCancelListener(AddSumClickListener addSumClick) {
        this.addSumClick = addSumClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
