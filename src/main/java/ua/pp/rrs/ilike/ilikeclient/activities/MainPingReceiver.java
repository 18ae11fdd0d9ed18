/*
 * Main-screen version of the ping handling. On a "ping-event" with noConnection=true and more than
 * 2 failed requests, it sets the offline title and shows a dialog once. On any other ping, it
 * restores the normal title and then dismisses and clears activity.mainProgressDialog. Because
 * OrderCreateCallback keeps its creating-order dialog in the same field, an online ping dismisses
 * that dialog as well.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.log.AlertPlayer;

/**
 * Main-screen ping receiver. It switches only the title and uses mainProgressDialog as the offline
 * dialog.
 */
class MainPingReceiver extends BroadcastReceiver {

    final ActivityMain activity;

    MainPingReceiver( ActivityMain activity ) {
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        // Without braces, this if covers the whole if/else below; other actions do nothing.
        if (intent.getAction().equals("ping-event"))
            // проверим наличие соединения
            if (intent.getBooleanExtra( "noConnection", false ) && App.failedRequests > 2) {
                // сменим заголовок
                android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(R.string.app_name_offline);
                }
                try {
                    // mainProgressDialog is shared with order creation, so a creation dialog already
                    // shown blocks the offline one.
                    if (activity.mainProgressDialog == null) {
                        AlertPlayer.playAlert(context, 3);
                        // Built on the activity, which gives the dialog a window to attach to.
                        activity.mainProgressDialog = new ProgressDialog(activity);
                        activity.mainProgressDialog.setMessage(activity.getString(R.string.noConnectionWithServer));
                        activity.mainProgressDialog.setIndeterminate(false);
                        activity.mainProgressDialog.setCancelable(false);
                        if (activity.mainProgressDialog != null)
                            activity.mainProgressDialog.show();

                    }
                } catch (Exception e) {
                    // Reset on failure, so the next offline ping tries to show the dialog again.
                    activity.mainProgressDialog = null;
                    e.printStackTrace();
                }
            } else {
                // сменим заголовок
                android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(R.string.app_name);
                }
                try {
                    if (activity.mainProgressDialog != null)
                        activity.mainProgressDialog.dismiss();
                } catch (Exception e) {
                }
                // Cleared even if dismiss threw, so the next outage starts from an empty slot.
                activity.mainProgressDialog = null;
            }
    }
}
