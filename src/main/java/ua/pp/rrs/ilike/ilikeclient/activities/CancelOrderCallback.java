/*
 * Receives the result of an order cancel request sent with a given attempt number. A failure, an
 * error or a null reply posts one of three retry runnables, each of which calls confirmCancelOrder
 * with attempt + 1. A real reply first clears the screen's status timer and progress dialog. It
 * then either shows a snackbar or replaces App.order with a new Order and restores the screen.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.os.Handler;
import android.support.design.widget.Snackbar;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

/**
 * Handles the reply to an order cancel request; every failure path retries after 2000 ms.
 */
class CancelOrderCallback implements WebHelper.WebHelperCallback {
	final ActivityMain activity;
	/**
	 * The number of this request. The retry runnables read it and pass attempt + 1, so attempt 1
	 * is followed by 2.
	 */
	final int attempt;

	CancelOrderCallback(ActivityMain activity, int attempt) {
		this.activity = activity;
		this.attempt = attempt;
	}

	@Override
	public void onFailure() {
		// new Handler() binds to the calling thread's Looper, so the runnable runs on that thread.
		new Handler().postDelayed(new CancelFailureRetryRunnable(this), 2000);
	}

	@Override
	public void onSuccess(WebResponse response) {
		// The timer and progress dialog are closed before the response is checked, so this also
		// happens when the response is null.
		if (activity.statusTimer != null) {
			activity.statusTimer.cancel();
		}
		if (activity.mainProgressDialog != null)
			activity.mainProgressDialog.dismiss();
		if (response != null) {
			// code 10 means the order was cancelled
			if (response.code != 10) {
				// A code other than 10 only shows the message and schedules no retry, so the order
				// stays as it was.
				Snackbar.make(activity.findViewById(R.id.container), activity.getString(R.string.cannot_cancel_order),
						Snackbar.LENGTH_LONG).setAction("Action", new CancelFailedSnackbarListener(this)).show();
			} else {
				// The current order is replaced with a fresh one before restoreOrderState runs.
				App.order = new Order();
				activity.restoreOrderState();
			}
		} else {
			new Handler().postDelayed(new CancelNoAnswerRetryRunnable(this), 2000);
		}
	}

	@Override
	public void onError(WebResponse response) {
		// An error reply is treated like a failure: the same 2000 ms delay and the same retry.
		new Handler().postDelayed(new CancelErrorRetryRunnable(this), 2000);
	}
}
