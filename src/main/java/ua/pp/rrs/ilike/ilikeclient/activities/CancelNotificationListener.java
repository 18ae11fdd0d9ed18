/*
 * On click, removes the notification that was posted under the fixed id below.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

class CancelNotificationListener implements View.OnClickListener {
    final ActivityMain activity;

    CancelNotificationListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id must match the one used when the notification was posted. If no notification with
        // that id is showing, the call does nothing.
        nm.cancel(32986492);
    }
}
