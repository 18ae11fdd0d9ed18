/*
 * Negative-button handler for the manual sum dialog. It dismisses the dialog and leaves the order
 * price unchanged.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SumItemClickListener sumClick;

    DismissClickListener(SumItemClickListener sumClick) {
        this.sumClick = sumClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
