/*
 * Click handler that hands a fixed number to the main screen's dialPhone, so the dialing itself
 * lives in ActivityMain.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

/**
 * Calls the dispatcher at the fixed number "6000".
 */
class CallDispatcherClickListener implements View.OnClickListener {
    final ActivityMain activity;

    CallDispatcherClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialPhone("6000");
    }
}
