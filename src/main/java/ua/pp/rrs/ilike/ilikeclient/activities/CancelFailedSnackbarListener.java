/*
 * Action handler for the snackbar that CancelOrderCallback shows when the server answers with a
 * code other than 10.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

/**
 * Holds the callback whose snackbar shows this action.
 */
class CancelFailedSnackbarListener implements View.OnClickListener {
	final CancelOrderCallback callback;

	CancelFailedSnackbarListener(CancelOrderCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {

	}
}
