/*
 * Retry step that CancelOrderCallback.onSuccess posts when the response is null, so an empty reply
 * leads to another cancel request.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

/**
 * Sends the cancel request again with the attempt number one higher than the callback's.
 */
class CancelNoAnswerRetryRunnable implements Runnable {
	final CancelOrderCallback state;

	CancelNoAnswerRetryRunnable(CancelOrderCallback state) {
		this.state = state;
	}

	@Override
	public void run() {
		state.activity.confirmCancelOrder(state.attempt + 1);
	}
}
