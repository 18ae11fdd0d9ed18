/*
 * Exit button handler of the update dialog in SplashScreenCallback; any click ends the whole
 * application through App.exit, whatever the dialog or button.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

import ua.pp.rrs.ilike.ilikeclient.App;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final SplashScreenCallback callback;

    ExitDialogListener( SplashScreenCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.exit();
    }
}
