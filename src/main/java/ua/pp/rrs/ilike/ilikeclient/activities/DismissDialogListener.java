/*
 * Dialog button handler that dismisses the dialog it belongs to, whichever button was pressed.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	DismissDialogListener(ActivityMain activityMain) {
		activity = activityMain;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
