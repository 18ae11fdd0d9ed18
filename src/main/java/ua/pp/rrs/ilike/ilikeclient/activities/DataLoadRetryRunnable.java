/*
 * Delayed retry posted by MainDataCallback after a failed load; it requests the order status from
 * the activity again.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

class DataLoadRetryRunnable implements Runnable {

    final MainDataCallback callback;

    DataLoadRetryRunnable( MainDataCallback callback ) {
        this.callback = callback;
    }


    @Override
    public void run() {
        callback.activity.requestOrderStatus();
    }
}
