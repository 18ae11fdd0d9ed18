/*
 * Click handler that hands the click to the main screen's callDriver; the call and any check
 * before it live in ActivityMain.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

/**
 * Calls the driver again through callDriver with no arguments.
 */
class CallDriverClickListener implements View.OnClickListener {
    final ActivityMain activity;

    CallDriverClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callDriver();
    }
}
