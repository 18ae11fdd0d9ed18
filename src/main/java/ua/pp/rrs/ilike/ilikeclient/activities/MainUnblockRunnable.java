/*
 * When run, it clears ActivityMain's busy flag, on whatever thread runs it.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

class MainUnblockRunnable implements Runnable {

    final ActivityMain activity;

    MainUnblockRunnable( ActivityMain activity ) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.busy = false;
    }
}
