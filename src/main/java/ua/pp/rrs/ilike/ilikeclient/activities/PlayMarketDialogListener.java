/*
 * Button handler for the update dialog; it reaches the splash screen through its
 * SplashScreenCallback to start the store intent.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "To Play Market" button of the update dialog: opens this app's page in the store.
 */
class PlayMarketDialogListener implements DialogInterface.OnClickListener {
    final SplashScreenCallback callback;

    PlayMarketDialogListener( SplashScreenCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.splashScreen.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + callback.splashScreen.getPackageName())));
    }
}
