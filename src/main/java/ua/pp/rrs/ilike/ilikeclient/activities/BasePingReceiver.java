/*
 * Handles "ping-event" broadcasts for a BaseActivity. When the intent carries noConnection=true
 * and App.failedRequests is above 2, it turns the action bar red with the offline title, and the
 * first time it also plays an alert and shows a non-cancelable dialog. Any other ping restores the
 * blue bar and the normal title, then dismisses and clears that dialog. The dialog lives in
 * activity.connectionDialog, which BaseActivity.onStop also resets.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.log.AlertPlayer;

class BasePingReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    BasePingReceiver( BaseActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        // The receiver is registered only for this action, so the check only guards against other
        // intents.
        if (intent.getAction().equals("ping-event")) {
            // проверим наличие соединения
            if (intent.getBooleanExtra( "noConnection", false ) && App.failedRequests > 2) {
                // сменим фон и заголовок
                android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setBackgroundDrawable( new ColorDrawable( activity.getResources().getColor(R.color.red_600)));
                    actionBar.setTitle( R.string.app_name_offline );
                }
                try {
                    // The null check means the sound and the dialog come once per outage; later
                    // offline pings only repaint the bar.
                    if (activity.connectionDialog == null) {
                        AlertPlayer.playAlert(context, 3);
                        activity.connectionDialog = new ProgressDialog(context);
                        activity.connectionDialog.setMessage( activity.getString( R.string.noConnectionWithServer ) );
                        activity.connectionDialog.setIndeterminate(false);
                        activity.connectionDialog.setCancelable( false );
                        if (activity.connectionDialog != null)
                            activity.connectionDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // сменим фон и заголовок
                android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setBackgroundDrawable( new ColorDrawable( activity.getResources().getColor(R.color.blue_600)));
                    actionBar.setTitle( R.string.app_name );
                }
                try {
                    if (activity.connectionDialog != null)
                        activity.connectionDialog.dismiss();
                } catch (Exception e) {
                }
                // Reset even when dismiss threw, so the next outage builds a fresh dialog.
                activity.connectionDialog = null;
            }
        }
    }
}
