/*
 * Runs the price calculation again with the same listener and the retry count raised by one, for
 * example 0 becomes 1.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

class PriceRetryRunnable implements Runnable {
	final PriceCallback parent;

	PriceRetryRunnable(PriceCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.calculatePrice(parent.listener, parent.retryCount + 1);
	}
}
