/*
 * Posted by SplashRegisterThread after its wait; it reaches the splash screen through the thread's
 * callback to call openRegister.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

/**
 * Runs on the UI thread and opens the registration screen.
 */
class SplashRegisterRunnable implements Runnable {

    final SplashRegisterThread thread;

    SplashRegisterRunnable( SplashRegisterThread thread ) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.callback.splashScreen.openRegister();
    }
}
