/*
 * Finishes its BaseActivity on every broadcast it receives, after logging it. BaseActivity
 * registers it for "exit-event" from onCreate until onDestroy, so each created, not yet destroyed
 * activity closes.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ua.pp.rrs.ilike.ilikeclient.log.Logger;

class ExitBroadcastReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    ExitBroadcastReceiver( BaseActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug(activity, this.toString(), "============EXIT RECEIVED");
        activity.finish();
    }
}
