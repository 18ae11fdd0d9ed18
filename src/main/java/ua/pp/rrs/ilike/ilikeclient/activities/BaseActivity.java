/*
 * Keeps the screen on for every subclass and tracks, through a static flag, whether one of them is
 * in the foreground. It also holds one static progress dialog and one static error dialog for all
 * of them. Two local-broadcast receivers are tied to the lifecycle: the exit receiver lives from
 * onCreate to onDestroy, and the ping receiver only from onResume to onPause, so only the visible
 * activity reacts to pings. connectionDialog is created and cleared by the ping receiver, and
 * onStop dismisses it.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import ua.pp.rrs.ilike.ilikeclient.R;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    // диалог ожидания
    private static ProgressDialog progressDialog;

    /**
     * Offline dialog managed by BasePingReceiver; null means none is shown, so the receiver
     * creates it only once per outage.
     */
    ProgressDialog connectionDialog;
    /**
     * Shared by all subclasses: onStart and onResume set it, while onStop and onDestroy clear it,
     * so with two activities switching it holds whatever the last of those calls wrote.
     */
    public static boolean isForeground = false;

    protected boolean busy = false;

    protected BroadcastReceiver exitReceiver = new ExitBroadcastReceiver( this );

    private BroadcastReceiver pingReceiver = new BasePingReceiver( this );

    /**
     * A dialog already showing is dismissed before the new one is built, so repeated calls with
     * show=true never stack dialogs; show=false does the same as dismissProgress, and a null title
     * keeps the default title.
     */
    public static void showProgress(Context context, boolean show, String title, String message) {
        if (show) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new ProgressDialog(context);
            if (title != null) progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    static AlertDialog errorDialog;

    public void showMessage(boolean show, Context context, String message, boolean isFatal) {
        if (show) {
            // Each call with show=true builds a new dialog and overwrites errorDialog, so
            // show=false can only dismiss the latest one; the later setMessage(message) replaces
            // the first setMessage, and with isFatal true the button exits the app.
            errorDialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.ok)
                    .setCancelable(false)
                    .setNeutralButton(R.string.ok, new DialogOkListener( this, isFatal )).setMessage(message).show();
        } else if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // запретим гашение экрана
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stays registered until onDestroy, so an "exit-event" broadcast finishes this activity
        // even while it is stopped in the back stack.
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter("exit-event"));
    }

    @Override
    protected void onDestroy() {
        isForeground = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, which pairs it with the registration in onResume, so
        // a paused activity's UI gets no pings.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pingReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Any busy state set before the pause is dropped on each return to the screen.
        busy = false;
        isForeground = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(pingReceiver, new IntentFilter("ping-event"));
        super.onResume();


    }

    @Override
    public void onStart() {
        isForeground = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isForeground = false;
        if (connectionDialog != null)
            connectionDialog.dismiss();
        // Cleared so that an offline ping after a restart shows the dialog again.
        connectionDialog = null;
        super.onStop();
    }
}
