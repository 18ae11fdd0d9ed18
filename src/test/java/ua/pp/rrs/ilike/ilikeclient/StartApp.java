/*
 * Builds the app's activities one after another, as a device would run them, so the screen reached
 * after start-up can be inspected by hand. The package manager's launch intent goes into
 * buildActivity first. After that, each activity's next started intent feeds the following round.
 * Between rounds the main looper is idled and the thread sleeps, so work on other threads can post
 * back. The loop ends only after a quiet spell, and then printTexts walks the final decor view.
 * The server is stopped in the finally block, so its port is freed even when a launch throws.
 */
package ua.pp.rrs.ilike.ilikeclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import dispatch.DispatchServer;

/**
 * The start under Robolectric, the app's host here: starts the server stand-in on its default port,
 * launches the MAIN/LAUNCHER activity that the manifest names, follows each activity the app starts,
 * then prints the visible texts of the screen it reaches and draws it into target/start.png.
 * Run by `mvn -B -q test -Dtest=StartApp` (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started before any activity is built, so the app's first requests have somewhere to go.
        DispatchServer server = DispatchServer.start(8765, 1);
        try {
            // Only this first intent comes from the package manager; later ones are the intents
            // the current activity starts. getLaunchIntentForPackage gives null when no launcher
            // activity is declared, and then no activity is ever built.
            Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = null;
            // quiet counts the milliseconds since the last launch. Resetting it to 0 on every
            // launch makes the loop end only after 3000 ms, that is 60 rounds of 50 ms, with no
            // new start.
            for (long quiet = 0; quiet < 3000; quiet += 50) {
                if (next != null) {
                    // The class is taken from the intent's component. setup() runs create, start,
                    // post-create, resume and visible, so the activity is on screen before the
                    // looper idles.
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                    quiet = 0;
                }
                // Runs the tasks already queued on the main looper; the sleep after it gives other
                // threads time to post theirs.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                // getNextStartedActivity consumes the intent, so each start is followed once; null
                // keeps the current activity for the next round.
                next = shadowOf(activity).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(root);
            // The size comes from the laid-out decor view; a width or height of 0 would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, and the target folder must
            // already exist there.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Drawn into target/start.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first, in child order. isShown also checks the ancestors, so a hidden group hides its
     * whole subtree. An empty TextView prints its hint in brackets, or nothing when it has none.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) System.out.println("  " + text.getText());
            else if (text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
