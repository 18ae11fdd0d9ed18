/*
 * Exercises the rules under the screens without opening them. Orders are built from the server's
 * JSON and from points, saved to and read from App.dataStore, and judged for a usable route. Real
 * requests go through WebHelper to the test server and to an address that gives no answer. The map
 * helpers are checked for marker titles and for the address line that reverse geocoding builds.
 * Helpers make points and orders from plain values, and challenge asks the default Authenticator
 * for credentials as a host would.
 */
package ua.pp.rrs.ilike.ilikeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.net.Authenticator;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;
import ua.pp.rrs.ilike.ilikeclient.log.MapUtils;
import ua.pp.rrs.ilike.ilikeclient.web.WebCommand;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

/** The rules that the screens rest on: the order and its points, the store, the server's answers, the address line. */
public class RulesTest extends AppTestCase {

    private static Waypoint point(String address, String formatted, double lat, double lng) {
        Waypoint waypoint = new Waypoint();
        waypoint.setAddress(address);
        waypoint.setFormattedAddress(formatted);
        waypoint.setLatitude(lat);
        waypoint.setLongitude(lng);
        return waypoint;
    }

    private static Order order(Waypoint... points) {
        Order order = new Order();
        // The points are copied into a new list, so tests can change the order's list without
        // touching the array.
        order.setWaypoints(new ArrayList<>(Arrays.asList(points)));
        return order;
    }

    @Test
    public void orderFromTheServersJsonTakesCodesAndSortsItsPointsByPriority() throws Exception {
        // Status 3 and car type 2 are read as WAITING and COMFORT, and the points arrive out of
        // order but are sorted by priority.
        Order order = new Order(new JSONObject("{\"id\": 17, \"status\": 3, \"carType\": 2, \"driverId\": 5, \"calcprice\": 120.5,"
                + "\"waypoints\": [{\"address\": \"B\", \"priority\": 1, \"latitude\": 50.2, \"longitude\": 28.6},"
                + "{\"address\": \"A\", \"priority\": 0, \"formatted_address\": \"A, Житомир\"}]}"));
        assertEquals(17L, (long) order.getId());
        assertEquals(Order.OrderStatus.WAITING, order.getStatus());
        assertEquals(Order.CarType.COMFORT, order.getCarType());
        assertEquals(120.5, order.getCalcPrice(), 0);
        assertEquals("A", order.getWaypoints().get(0).getAddress());
        assertEquals("B", order.getWaypoints().get(1).getAddress());
        // An empty JSON object gives no price, so getPrice returns NaN instead of 0.
        assertTrue(Double.isNaN(new Order(new JSONObject("{}")).getPrice()));
    }

    @Test
    public void storeRaisesASameRouteOrdersPriorityAndDropsShortOrders() {
        Waypoint a = point("вул. Щорса, 19", "вул. Щорса, 19, Житомир", 50.260055, 28.661663);
        Waypoint b = point("вул. Київська, 77", "вул. Київська, 77, Житомир", 50.266557, 28.687913);
        // The first save of a two-point route is kept.
        assertTrue(App.dataStore.saveOrder(order(a, b)));
        // A route with the same addresses and slightly different coordinates is not stored again:
        // saveOrder returns false and the kept order's priority goes up.
        assertFalse(App.dataStore.saveOrder(order(point("вул. Щорса, 19", "вул. Щорса, 19, Житомир", 50.26, 28.66),
                point("вул. Київська, 77", "вул. Київська, 77, Житомир", 50.27, 28.69))));
        // The same two points in the other order count as a different route and are stored.
        assertTrue(App.dataStore.saveOrder(order(b, a)));
        // A single-point order is accepted but not kept, so only the two routes remain in the
        // store.
        assertTrue(App.dataStore.saveOrder(order(a)));
        List<Order> orders = App.dataStore.getOrders(null);
        assertEquals(2, orders.size());
        // The raised order is read back first with priority 1, and its second point keeps the
        // coordinates of the first save, not the later ones.
        assertEquals(1, orders.get(0).getPriority());
        Waypoint stored = orders.get(0).getWaypoints().get(1);
        assertEquals("вул. Київська, 77, Житомир", stored.getFormattedAddress());
        assertEquals(50.266557, stored.getLatitude(), 0);
    }

    @Test
    public void validRouteNeedsTwoLocatedPointsAndAPrice() {
        Order order = order(point("A", "A, Житомир", 50.26, 28.66), point("B", "B, Житомир", 50.27, 28.69));
        // Two located points are not enough without a price.
        assertFalse(order.hasValidRoute());
        order.setCalcPrice(100.0);
        order.setPrice(100.0);
        assertTrue(order.hasValidRoute());
        // A latitude of 0 makes the point count as unlocated, so the route is refused again.
        order.getWaypoints().get(1).setLatitude(0);
        assertFalse(order.hasValidRoute());
        assertFalse(order(point("A", "A, Житомир", 50.26, 28.66)).hasValidRoute());
    }

    @Test
    public void pointShowsItsFormattedAddressOnlyWhenItAddsSomething() {
        // The first point shows only its address, as its formatted form differs only by letter
        // case, spacing and an added city; the second appends its formatted address after a colon.
        assertEquals("Main  st", point("Main  st", "main st, City", 1, 1).toString());
        assertEquals("Вокзал: вул. Київська, 77, Житомир", point("Вокзал", "вул. Київська, 77, Житомир", 1, 1).toString());
    }

    @Test
    public void serverAnswersReachTheirCallbacks() throws Exception {
        List<String> heard = new ArrayList<>();
        WebHelper.WebHelperCallback callback = new WebHelper.WebHelperCallback() {
            public void onSuccess(WebResponse response) { heard.add("success " + response.code + " " + response.data); }
            public void onError(WebResponse response) { heard.add("error " + response.data); }
            public void onFailure() { heard.add("failure " + App.failedRequests); }
        };
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A registration request without data returns the server's phone-number error through
        // onError.
        WebHelper.send(activity, new WebCommand(1, null, "REGISTER"), callback);
        waitFor(() -> heard.size() == 1);
        // the server's credentials answer its own challenge, and no other host's
        assertNotNull(challenge(App.serverUrl));
        assertNull(challenge("http://127.0.0.1:1/api"));
        // A status request succeeds with code 0 and no data.
        WebHelper.send(activity, new WebCommand(9, null, "CURRENT_ORDER_STATUS"), callback);
        waitFor(() -> heard.size() == 2);
        // Requests to this address fail, and each failure raises App.failedRequests, so the two
        // calls report 1 and then 2.
        App.serverUrl = "http://127.0.0.1:1/api";
        WebHelper.send(activity, new WebCommand(3, null, "CITIES"), callback);
        waitFor(() -> heard.size() == 3);
        WebHelper.send(activity, new WebCommand(3, null, "CITIES"), callback);
        waitFor(() -> heard.size() == 4);
        assertEquals(Arrays.asList("error Неверный номер телефона: нужно 12 цифр, например 380501234567",
                "success 0 null", "failure 1", "failure 2"), heard);
    }

    private static Object challenge(String url) throws Exception {
        URL at = new URL(url);
        // Asks the installed Authenticator for basic credentials for the URL's host and port, the
        // way the HTTP client would when that host asks for them.
        return Authenticator.requestPasswordAuthentication(at.getHost(), null, at.getPort(), "http", "", "basic", at, Authenticator.RequestorType.SERVER);
    }

    @Test
    public void markersLabelTheRoutesEndAndTakeNoNumberAtMinusOne() {
        // With three points, index 2 is the route's last.
        App.order = order(point("A", "A", 1, 1), point("B", "B", 1, 1), point("C", "C", 1, 1));
        GoogleMap[] map = new GoogleMap[1];
        new MapFragment().getMapAsync(m -> map[0] = m);
        idle();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A marker for the last point gets the end label, a colon and a line break before its
        // title.
        assertEquals(activity.getString(R.string.end_waypoint) + ":\nC", MapUtils.createMarker(activity, map[0], new LatLng(1, 1), "C", 2, false).getTitle());
        // An index of -1 leaves the title as given.
        assertEquals("Here", MapUtils.createMarker(activity, map[0], new LatLng(1, 1), "Here", -1, false).getTitle());
    }

    @Test
    public void webGeocodingBuildsTheAddressLineFromItsComponents() {
        String[][] found = new String[1][];
        new MapUtils.ReverseGeocodeTask(Robolectric.setupActivity(Activity.class), new LatLng(50.26656, 28.68791), new MapUtils.AddressCallback() {
            public void onSuccess(String[] results, LatLng position) { found[0] = results; }
            public void onFailure() { found[0] = new String[0]; }
        }).execute();
        waitFor(() -> found[0] != null);
        // Both results are the same street-number-city line, built from the geocoding answer's
        // parts.
        assertEquals(Arrays.asList("вул. Київська, 77, Житомир", "вул. Київська, 77, Житомир"), Arrays.asList(found[0]));
    }
}
