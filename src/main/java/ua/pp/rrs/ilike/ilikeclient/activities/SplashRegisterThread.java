/*
 * Counterpart of SplashMainThread that ends on the registration screen; it uses the same callback
 * and its timeToWait in milliseconds.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

/**
 * Waits out the splash delay off the UI thread, then posts the registration screen back onto it.
 */
class SplashRegisterThread extends Thread {

    final SplashScreenCallback callback;

    SplashRegisterThread( SplashScreenCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A zero or negative timeToWait skips the sleep. An interrupt only ends the wait
            // early, and registration still opens after it.
            if (callback.timeToWait > 0) Thread.sleep(callback.timeToWait);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.splashScreen.runOnUiThread( new SplashRegisterRunnable( this ) );
    }
}
