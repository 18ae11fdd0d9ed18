/*
 * Timer task that calls refreshOrderStatus on ActivityMain, on the Timer's background thread
 * rather than the UI thread.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import java.util.TimerTask;

class PeriodicUpdateTask extends TimerTask {

    final ActivityMain activity;

    PeriodicUpdateTask( ActivityMain activity ) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshOrderStatus();
    }
}
