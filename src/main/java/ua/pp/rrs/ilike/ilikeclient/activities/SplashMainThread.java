/*
 * Background thread started with a SplashScreenCallback, whose timeToWait sets the delay in
 * milliseconds before the main screen opens.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

/**
 * Waits out the splash delay, then posts the opening of the main screen back to the UI thread.
 */
class SplashMainThread extends Thread {

    final SplashScreenCallback callback;

    SplashMainThread( SplashScreenCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A zero or negative timeToWait skips the sleep. An interrupt only ends the wait
            // early, and the screen still opens after it.
            if (callback.timeToWait > 0) Thread.sleep(callback.timeToWait);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.splashScreen.runOnUiThread( new SplashMainRunnable( this ) );
    }
}
