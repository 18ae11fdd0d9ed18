/*
 * Base for main-screen tests built on AppTestCase. Before each test it registers the three alert
 * sounds with ShadowMediaPlayer, clears App.currentLocation and opens the main screen, keeping the
 * controller for lifecycle steps. After each test it cancels the status timer. Helpers fill the
 * route's two waypoints and wait for the price, order through the button, read orders back from
 * the server and look up views. route must come before create, because the order button refuses an
 * order without route points.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.TextView;

import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.AppTestCase;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Order.OrderStatus;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;
import ua.pp.rrs.ilike.ilikeclient.log.AlertPlayer;

/**
 * The main screen of a registered client, with the alert sounds playable, a route between two
 * addresses of stubs/addresses.tsv and an order made through the screen.
 */
public abstract class OrderTestCase extends AppTestCase {
    /** Київська 77 to майдан Корольова 1 is 2419 m: the standard tariff's 35 + 7 × 2.419 km. */
    static final double PRICE = 51.93;
    /**
     * Kept so tests can pause, stop, restart or destroy the screen.
     */
    ActivityController<ActivityMain> controller;
    ActivityMain main;

    @Before
    public void openMainScreen() {
        for (int id : new int[]{R.raw.completed_ding_futuro, R.raw.complete_crystal_ding, R.raw.message_ding}) {
            // A 300 ms duration with no preparation delay. Without media info for a data source,
            // the shadow player cannot play it.
            ShadowMediaPlayer.addMediaInfo(sound(id), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        // A static field, cleared so a location left by an earlier test does not carry over.
        App.currentLocation = null;
        controller = openMain();
        main = controller.get();
    }

    @After
    public void stopPolling() {
        // Cancelling ends the timer's thread so polling does not outlive the test; the null check
        // covers a screen where no timer was made.
        if (main.statusTimer != null) main.statusTimer.cancel();
    }

    static DataSource sound(int id) {
        // The android.resource URI of a raw resource id, which must equal the data source
        // AlertPlayer gives its player.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("android.resource://ua.pp.rrs.ilike.ilikeclient/" + id));
    }

    /** The last alert sound is this one, and it was started. */
    static void assertPlayed(int id) {
        ShadowMediaPlayer player = shadowOf(AlertPlayer.player);
        assertEquals(sound(id), player.getDataSource());
        // The sound is either still playing or, with its 300 ms duration, already finished.
        assertTrue(EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(player.getState()));
    }

    /** Gives the two route points their addresses and waits for the route's price. */
    void route() {
        // Waypoints 0 and 1 must already exist in App.order.
        point(0, "вул. Київська, 77", 50.266557, 28.687913);
        point(1, "майдан Корольова, 1", 50.254300, 28.659800);
        main.recalculateRoute();
        // Compares doubles exactly, so the computed price must come out as exactly 51.93.
        waitFor(() -> App.order.getCalcPrice() == PRICE);
    }

    private static void point(int index, String address, double latitude, double longitude) {
        Waypoint point = App.order.getWaypoints().get(index);
        point.setAddress(address);
        point.setFormattedAddress("Житомир, Житомирська область");
        point.setLatitude(latitude);
        point.setLongitude(longitude);
    }

    /** Orders with the order button and waits for the status screen. */
    void create() {
        click(R.id.makeOrderLL);
        waitFor(() -> App.order.getStatus() == OrderStatus.NEW);
    }

    /** The order as the server stores it; without an id, the client's order in progress. */
    JSONObject stored(Long id) throws Exception {
        // The data field holds a JSON array as a string. Its first element is taken, so an empty
        // array throws JSONException.
        return new JSONArray(new JSONObject(post(id == null ? "act=9" : "act=9&orderId=" + id)).getString("data")).getJSONObject(0);
    }

    void click(int id) {
        // Each click is followed by idle, so work the click posts has run before the test checks
        // anything.
        main.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }
}
