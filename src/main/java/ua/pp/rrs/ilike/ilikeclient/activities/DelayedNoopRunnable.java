/*
 * Runnable with an empty body, posted by OrderCreateResultCallback after a failure; running it
 * changes no state.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

class DelayedNoopRunnable implements Runnable {

    final OrderCreateResultCallback callback;

    DelayedNoopRunnable( OrderCreateResultCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void run() {
    }

}
