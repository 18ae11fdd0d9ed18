/*
 * OK-button handler for BaseActivity.showMessage: it dismisses the dialog and, only when built
 * with finishApp true for a fatal message, then calls App.exit.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

import ua.pp.rrs.ilike.ilikeclient.App;

class DialogOkListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;
    final boolean finishApp;

    DialogOkListener( BaseActivity activity, boolean finishApp ) {
        this.activity = activity;
        this.finishApp = finishApp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (finishApp) {
            App.exit();
        }
    }
}
