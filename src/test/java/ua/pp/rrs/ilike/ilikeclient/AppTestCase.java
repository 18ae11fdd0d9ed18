/*
 * Base class for Robolectric tests that run the real app against a local DispatchServer. Before
 * each test it starts the server on port 0 and points App.serverUrl and App.mapsUrl at it, and
 * after the test it stops the server. The app's requests run on background threads while
 * Robolectric holds the main looper. waitFor therefore idles the looper, checks a condition and
 * sleeps, again and again, and fails after 10 seconds. The other helpers set up a registered
 * client, open the main screen, feed the device a location or drive the server through its
 * /dispatch control.
 */
package ua.pp.rrs.ilike.ilikeclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dispatch.DispatchServer;
import ua.pp.rrs.ilike.ilikeclient.activities.ActivityMain;

/**
 * Base of the app's tests: a server stand-in of their own on a free port, with App's two settings
 * pointed at it, and the waits that the app's background requests need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * A new server for each test; startServer replaces it before every test.
     */
    protected DispatchServer server;

    @Before
    public void startServer() throws Exception {
        server = DispatchServer.start(0, 1);
        // These overwrite the values App.onCreate read from resources, so every request in the
        // test goes to the local server.
        App.serverUrl = "http://127.0.0.1:" + server.port() + "/api";
        App.mapsUrl = "http://127.0.0.1:" + server.port() + "/maps/api/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's requests go on in the background. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 10000 ms wall-clock deadline. The condition is checked after each idle, so a condition
        // that already holds returns after one pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Fails with "timed out" only when the deadline has passed and the condition is still
            // false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives the app's background threads time to progress before the
                // next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what waits on the main looper, such as a dialog button's click. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's requests in flight finish and their answers arrive. */
    protected static void settle() {
        // Waits 700 ms of real time while still idling the main looper, so answers that arrive
        // meanwhile are handled.
        long end = System.currentTimeMillis() + 700;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A dispatcher's or driver's move, through the stand-in's control. */
    protected String dispatch(String query) throws Exception {
        // A plain GET to the server's /dispatch control with the query as given; the body is read
        // back as UTF-8 text.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/dispatch?" + query).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A form POST to the stand-in's dispatch API, as the app makes it; answers the raw JSON. */
    protected String post(String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(App.serverUrl).openConnection();
        connection.setDoOutput(true);
        // The uuid goes last, so the form "a=1" is sent as "a=1&uuid=" followed by the id that
        // App.getUuid stores for this installation.
        connection.getOutputStream().write((form + "&uuid=" + App.getUuid(RuntimeEnvironment.getApplication())).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A client who has registered on this installation: the profile the registration leaves. */
    protected static void registeredClient() {
        App.client.name = "Тарас";
        App.client.phone = "380501234567";
        App.client.city = "1";
        // Saved through App.dataStore, so screens that load the profile find these values.
        App.client.save(RuntimeEnvironment.getApplication());
    }

    /** The main screen of a registered client, with the device's location permission granted. */
    protected static ActivityController<ActivityMain> openMain() {
        registeredClient();
        // Granted before setup, so the screen has the permission from its first lifecycle call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // Returns only once the screen has loaded an order with two waypoints, which callers can
        // then rely on.
        waitFor(() -> App.order != null && App.order.getWaypoints().size() == 2);
        return controller;
    }

    /** A location the device reports. */
    protected static void reportLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Delivered through the shadow LocationManager to the listeners registered with it.
        shadowOf(manager).simulateLocation(location);
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the next intent the activity started off the queue, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
