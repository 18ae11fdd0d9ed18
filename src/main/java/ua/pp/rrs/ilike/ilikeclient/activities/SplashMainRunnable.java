/*
 * Posted by SplashMainThread after its wait; it reaches the splash screen through the thread's
 * callback.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

/**
 * Runs on the UI thread and opens the main screen.
 */
class SplashMainRunnable implements Runnable {

    final SplashMainThread thread;

    SplashMainRunnable( SplashMainThread thread ) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.callback.splashScreen.openMain();
    }
}
