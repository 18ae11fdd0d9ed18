/*
 * Dialog button handler that calls the activity's confirmCancelOrder with 0 on any click, the same
 * call the cancel handler makes.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	RetryDialogListener(ActivityMain activityMain) {
		activity = activityMain;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.confirmCancelOrder(0);
	}
}
