package ua.pp.rrs.ilike.ilikeclient.activities;

/**
 * Restarts polling with the attempt number one higher than the callback's.
 */
class MainPollRunnableTwo implements Runnable {
	final OrderStatusCallback state;

	MainPollRunnableTwo(OrderStatusCallback state) {
		this.state = state;
	}

	@Override
	public void run() {
		state.activity.startOrderStatePolling(state.attempt + 1);
	}
}
