/*
 * Adds a waypoint to the current order when its button is clicked. It passes null and an
 * OrderFlowCallback built around this listener to ActivityMain.addWaypoint, which does the actual
 * work.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

import ua.pp.rrs.ilike.ilikeclient.App;

class AddWaypointClickListener implements View.OnClickListener {

    final ActivityMain activity;

    AddWaypointClickListener( ActivityMain activity ) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {

        // Ignored when there is no order or it already has 4 or more waypoints. The route is
        // recalculated once the waypoint is added.
        if (App.order != null && App.order.getWaypoints().size() < 4) {
            // сохраним текущую позицию
            activity.addWaypoint( null, new OrderFlowCallback( this ) );
        }
    }
}
