/*
 * Button handler for a dialog on the main screen that ends the dialog through cancel rather than
 * dismiss.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

/**
 * Closes the dialog through cancel, which fires its cancel listener and then dismisses.
 */
class RetryDialogCancelListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	RetryDialogCancelListener(ActivityMain activityMain) {
		activity = activityMain;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
