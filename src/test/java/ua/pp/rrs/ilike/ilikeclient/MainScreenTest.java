/*
 * Drives the main screen through the shared test base: it seeds an order on the test server and
 * checks that the opened screen restores and then polls it, that with no order the first route
 * point waits for a location fix and takes its reverse-geocoded address, and that a fix arriving
 * before the map is ready still centres the map. The tests share the static App.order and App
 * state, which the screen fills as it reads the server and the location.
 */
package ua.pp.rrs.ilike.ilikeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ua.pp.rrs.ilike.ilikeclient.activities.ActivityMain;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;

/** The main screen: an order in progress restored and polled, or a new one started where the client is. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void orderInProgressIsRestoredAndPolled() throws Exception {
        // The client must be signed in before an order can be posted for it and later found by the
        // screen at start.
        registeredClient();
        Order order = new Order();
        order.getWaypoints().add(point("вул. Київська, 77", 50.266557, 28.687913, 0));
        order.getWaypoints().add(point("майдан Корольова, 1", 50.2543, 28.6598, 1));
        // The order is stored on the server as JSON before the screen opens, so the screen has a
        // current order to restore rather than a blank one.
        post("act=11&data=" + URLEncoder.encode(order.toJson().toString(), StandardCharsets.UTF_8.name()));
        // the first poll after restoring announces the status with a sound
        Uri ding = Uri.parse("android.resource://ua.pp.rrs.ilike.ilikeclient/" + R.raw.completed_ding_futuro);
        // Registers a 300 ms clip with no preparation delay for the sound's resource, so the
        // shadow media player can play it when the status is announced.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), ding), new ShadowMediaPlayer.MediaInfo(300, 0));

        ActivityMain main = openMain().get();
        TextView status = main.findViewById(R.id.statusTV);
        // These checks pass only if the order was read back at start, because nothing else has run
        // on the screen yet.
        assertEquals("Заказ создан. Ожидайте назначения авто", status.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.orderStatusLL).getVisibility());
        assertEquals("майдан Корольова, 1", App.order.getWaypoints().get(1).getAddress());

        // The server-side change is seen by the app only on its next poll, which is why the wait
        // below allows more than one polling period.
        dispatch("order=1&driver=1&status=1");
        waitForPoll(() -> status.getText().toString().equals("Назначен водитель"));
        assertEquals(Order.OrderStatus.DRIVER, App.order.getStatus());

        // the app's cancel button ends the polling timer, which outlives the screen otherwise
        main.findViewById(R.id.cancelOrderLL).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog sets the order back to CREATED, and waiting for that keeps the
        // timer from running into the next test.
        waitFor(() -> App.order.getStatus() == Order.OrderStatus.CREATED);
    }

    @Test
    public void withNoOrderTheStartPointIsWhereTheClientIs() {
        ActivityMain main = openMain().get();
        // With no order and no fix yet, the start point has no address at all.
        assertNull(App.order.getWaypoints().get(0).getAddress());
        reportLocation(50.2666, 28.6880);
        // The address arrives asynchronously from reverse geocoding, so the test waits for it
        // instead of reading it straight after the fix.
        waitFor(() -> App.order.getWaypoints().get(0).getAddress() != null);
        assertEquals("вул. Київська, 77, Житомир", App.order.getWaypoints().get(0).getAddress());
        // The latitude stays exactly the reported fix, not a geocoded position, so the point keeps
        // where the client is.
        assertEquals(50.2666, App.order.getWaypoints().get(0).getLatitude(), 0);
        // Lets the list rebind, so row 0's view holder shows the new address.
        idle();
        RecyclerView route = main.findViewById(R.id.waypointRV);
        TextView row = route.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.waypointTV);
        assertEquals("вул. Київська, 77, Житомир", row.getText().toString());
        assertEquals(Order.OrderStatus.CREATED, App.order.getStatus());
    }

    @Test
    public void aFixBeforeTheMapIsReadyCentresTheMapOnceItIs() {
        registeredClient();
        // Granting the fine-location permission up front and building the activity directly lets
        // the test control when the fix arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).create().start().resume().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.2666);
        fix.setLongitude(28.688);
        // The fix is delivered before anyone asks for the map, so the screen must keep it and
        // apply it once the map becomes ready.
        main.onLocationChanged(fix);
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) main.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Running the queued tasks delivers the map to both the screen and the test's callback,
        // after which the camera target is read.
        idle();
        assertEquals(new LatLng(50.2666, 28.688), map[0].getCameraPosition().target);
    }

    /**
     * The formatted address is the given address with a city suffix, and the priority sets the
     * point's place in the route.
     */
    private static Waypoint point(String address, double latitude, double longitude, int priority) {
        Waypoint waypoint = new Waypoint();
        waypoint.setAddress(address);
        waypoint.setFormattedAddress(address + ", Житомир");
        waypoint.setLatitude(latitude);
        waypoint.setLongitude(longitude);
        waypoint.setPriority(priority);
        return waypoint;
    }

    /** The app polls every 10 s, as long as waitFor's limit: this waits 5 s more. */
    private static void waitForPoll(BooleanSupplier condition) {
        // The first wait never fails: it ends when the condition holds or 5 s have passed, and the
        // second wait then allows waitFor's full limit again, about 15 s in all against a 10 s
        // poll.
        long end = System.currentTimeMillis() + 5000;
        waitFor(() -> condition.getAsBoolean() || System.currentTimeMillis() > end);
        waitFor(condition);
    }
}
