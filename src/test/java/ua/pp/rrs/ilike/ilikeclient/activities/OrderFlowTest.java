/*
 * Follows an order through its life on the main screen using OrderTestCase's helpers. route and
 * create build and send the order, stored reads back what the server kept, dispatch pushes status
 * changes and waitFor awaits their effect on App.order or the views. Each test starts from a fresh
 * main screen. The assertions fix how dispatched status numbers map onto the client's states: 2 is
 * DRIVING, 3 is WAITING and 5 returns to a fresh CREATED order. A confirmed cancel is stored as 6.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Order.OrderStatus;

/** On the main screen: create, follow and cancel an order; call the driver or the dispatcher. */
public class OrderFlowTest extends OrderTestCase {

    @Test
    public void orderIsRefusedWithoutARouteAndCreatedWithOne() throws Exception {
        // With no route points the click is refused with a toast. The act=9 query, the same one
        // stored uses, answers data null, which proves nothing reached the server.
        click(R.id.makeOrderLL);
        assertEquals(main.getString(R.string.cannot_build_route_empty_points), ShadowToast.getTextOfLatestToast());
        assertEquals(JSONObject.NULL, new JSONObject(post("act=9")).get("data"));
        route();
        // No idle after the click, so the broadcast below arrives while the order check is still
        // pending.
        main.findViewById(R.id.makeOrderLL).performClick();
        // another request's answer, while the order is checked, closes the progress dialog
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent("ping-event").putExtra("noConnection", false));
        waitFor(() -> App.order.getStatus() == OrderStatus.NEW);
        // stored(null) reads the client's order in progress; its id must be the one the app was
        // given.
        JSONObject created = stored(null);
        assertEquals((long) App.order.getId(), created.getLong("id"));
        assertEquals(PRICE, created.getDouble("price"), 0.001);
        assertEquals(View.VISIBLE, visibility(R.id.orderStatusLL));
        assertEquals(View.GONE, visibility(R.id.mainButtonsLL));
        assertEquals(OrderStatus.NEW.getLabel(), text(R.id.statusTV));
        // the status polling ends with the screen
        controller.pause().stop().destroy();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this proves
        // that destroying the screen cancelled statusTimer.
        assertThrows(IllegalStateException.class, () -> main.statusTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void followedOrderShowsDriverAndCarWithAlertsAndEndsInANewOrder() throws Exception {
        route();
        // Shortens the screen's polling period before the order exists, so dispatched status
        // changes are picked up within waitFor.
        main.pollInterval = 200L;
        create();
        long id = App.order.getId();
        // The screen goes to the background first, so the notification and sound below are the
        // ones given while it is not visible.
        controller.pause().stop();
        // Driver 1 with status 2 and the car's position; these coordinates come back below as the
        // marker's position and the camera target.
        dispatch("order=" + id + "&driver=1&status=2&lat=50.2600&lon=28.6700");
        waitFor(() -> App.order.getStatus() == OrderStatus.DRIVING);
        ShadowNotificationManager notifications = shadowOf(main.getSystemService(NotificationManager.class));
        Notification notification = notifications.getNotification(32986492);
        assertEquals("Статус заказа: " + OrderStatus.DRIVING.getLabel(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertPlayed(R.raw.completed_ding_futuro);
        // Bringing the screen back must show the driver, the car and a car marker.
        controller.restart().resume();
        waitFor(() -> text(R.id.statusTV).endsWith("Петро") && main.carMarker != null);
        assertEquals(OrderStatus.DRIVING.getLabel() + ": Skoda Octavia белый, АМ 1234 ВК, Петро", text(R.id.statusTV));
        // the status and the sum stand above the order's buttons, not under them
        assertTrue(main.findViewById(R.id.orderStatusLL).getBottom() <= main.findViewById(R.id.orderStatusButtonsLL).getTop());
        // The one-element array lets the lambda hand the map out; it is read only after idle() has
        // given the callback its chance to run.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) main.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        assertEquals(new LatLng(50.26, 28.67), main.carMarker.getPosition());
        assertEquals(new LatLng(50.26, 28.67), map[0].getCameraPosition().target);
        // Status 3 plays a different sound and removes the order's notification.
        dispatch("order=" + id + "&status=3");
        waitFor(() -> App.order.getStatus() == OrderStatus.WAITING);
        assertPlayed(R.raw.complete_crystal_ding);
        assertNull(notifications.getNotification(32986492));
        // Status 5 ends the order; the client falls back to a CREATED order and shows the main
        // buttons again.
        dispatch("order=" + id + "&status=5");
        waitFor(() -> App.order.getStatus() == OrderStatus.CREATED);
        assertEquals(View.VISIBLE, visibility(R.id.mainButtonsLL));
    }

    @Test
    public void confirmedCancelGivesANewOrderAndRepeatedFailuresTheRetryDialog() throws Exception {
        route();
        create();
        long id = App.order.getId();
        cancel();
        waitFor(() -> App.order.getStatus() == OrderStatus.CREATED);
        // The server keeps the cancelled order under its id with status 6.
        assertEquals(6, stored(id).getInt("status"));
        assertEquals(View.VISIBLE, visibility(R.id.mainButtonsLL));
        route();
        create();
        // With the server down, the cancel request fails.
        server.stop();
        cancel();
        String retry = main.getString(R.string.cannot_cancel_order);
        waitFor(() -> {
            // Each check moves the main looper's clock 2 s ahead, so delayed retries run until the
            // retry dialog replaces the confirmation as the latest dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return retry.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        });
    }

    /**
     * Taps the cancel tile and accepts the confirmation, taken as the latest dialog shown.
     */
    private void cancel() {
        click(R.id.cancelOrderLL);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void driverAndDispatcherAreDialledOrTheNumberIsShown() throws Exception {
        // With no app for ACTION_DIAL, the dispatcher's number is only shown in a dialog and no
        // activity starts.
        click(R.id.makeCallLL);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("Позвоните по номеру 6000", message.getText().toString());
        assertNull(nextStarted(main));
        // Any activity that resolves ACTION_DIAL is enough for the same click to start the dial
        // intent.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "com.example.dialer.Dial";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
        click(R.id.makeCallLL);
        assertEquals("tel:6000", nextStarted(main).getDataString());
        route();
        main.pollInterval = 200L;
        create();
        // Driver 1's name and phone, as the server returns them, are what the status line and the
        // dial intent carry.
        dispatch("order=" + App.order.getId() + "&driver=1&status=2");
        waitFor(() -> text(R.id.statusTV).endsWith("Петро"));
        click(R.id.callToDriverLL);
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+380671112233", dial.getDataString());
    }
}
