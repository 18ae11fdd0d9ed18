/*
 * Dialog button handler that cancels the clicked dialog, which also runs that dialog's cancel
 * listener if one is set.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final ActivityMain activity;

    CancelDialogListener( ActivityMain activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
