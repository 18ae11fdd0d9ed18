/*
 * Dialog button handler that calls the activity's confirmCancelOrder with argument 0 on any click,
 * whichever button fired it.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

class CancelOrderDialogListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	CancelOrderDialogListener(ActivityMain activityMain) {
		activity = activityMain;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.confirmCancelOrder(0);
	}
}
