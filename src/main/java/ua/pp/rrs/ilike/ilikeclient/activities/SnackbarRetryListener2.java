package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

/**
 * Holds the callback whose snackbar shows this action.
 */
class SnackbarRetryListener2 implements View.OnClickListener {
	final OrderStatusCallback callback;

	SnackbarRetryListener2(OrderStatusCallback statusCallback) {
		callback = statusCallback;
	}

	@Override
	public void onClick(View v) {

	}
}
