/*
 * Retry step that CancelOrderCallback.onError posts, so an error reply leads to a new cancel
 * request after the delay.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

/**
 * Sends the cancel request again with the attempt number one higher than the callback's.
 */
class CancelErrorRetryRunnable implements Runnable {
	final CancelOrderCallback state;

	CancelErrorRetryRunnable(CancelOrderCallback state) {
		this.state = state;
	}

	@Override
	public void run() {
		state.activity.confirmCancelOrder(state.attempt + 1);
	}
}
