/*
 * Completion callback for ActivityMain; once the awaited step ends, it calls addWaypoint with two
 * null arguments.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

class MainReloadCallback implements ActivityMain.Callback {

    final ActivityMain activity;

    MainReloadCallback( ActivityMain activity ) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.addWaypoint( null, null );
    }
}
