/*
 * Completion callback that has the AddWaypointClickListener's ActivityMain recalculate the route
 * once the awaited step is done.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

class OrderFlowCallback implements ActivityMain.Callback {

    final AddWaypointClickListener listener;

    OrderFlowCallback( AddWaypointClickListener listener ) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        listener.activity.recalculateRoute();
    }
}
