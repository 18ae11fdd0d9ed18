/*
 * Tests the route on the main screen. openSearch clicks a route row and types into the address
 * dialog until suggestions arrive, choose picks one and confirms, and locateRoute uses both to
 * place the destination and then the start before waiting for the price. Each test reads the
 * result from App.order, the view texts or the route list, and assertRoute checks both the order
 * of the points and their priorities.
 */
package ua.pp.rrs.ilike.ilikeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ua.pp.rrs.ilike.ilikeclient.activities.ActivityMain;
import ua.pp.rrs.ilike.ilikeclient.adapters.PlaceSuggestionAdapter;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;

/** On the main screen: address search, route and price, route points, car type. */
public class RouteTest extends AppTestCase {
    /** Київська 77 → Корольова 1: the stand-in's great-circle metres. */
    static final long METRES = 2419;

    /**
     * A search for a place sets the route point's address, formatted address and coordinates, and
     * the same place chosen for the neighbouring row is refused.
     */
    @Test
    public void searchedPlaceBecomesTheRoutePointUnlessItsNeighbourHasIt() {
        ActivityMain main = openMain().get();
        AutoCompleteTextView search = openSearch(main, 1, "вул. К");
        PlaceSuggestionAdapter suggestions = (PlaceSuggestionAdapter) search.getAdapter();
        // The typed prefix yields two suggestions, and row 1 shows its full description, which
        // becomes the point's formatted address.
        assertEquals(2, suggestions.getCount());
        TextView row = (TextView) suggestions.getView(1, null, (ViewGroup) search.getParent());
        assertEquals("вул. Котовського, 35, Житомир, Житомирська область", row.getText().toString());
        choose(search, 1);
        Waypoint destination = App.order.getWaypoints().get(1);
        assertEquals("вул. Котовського, 35", destination.getAddress());
        assertEquals("вул. Котовського, 35, Житомир, Житомирська область", destination.getFormattedAddress());
        assertEquals(50.263421, destination.getLatitude(), 0);
        assertEquals(28.672132, destination.getLongitude(), 0);

        // Row 0 sits next to row 1, which already has this place, so row 0 keeps no address and a
        // snackbar tells why.
        choose(openSearch(main, 0, "Котовського"), 0);
        assertNull(App.order.getWaypoints().get(0).getAddress());
        TextView snackbar = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(main.getString(R.string.address_already_in_list), snackbar.getText().toString());
    }

    @Test
    public void routeDistanceAndServerPriceAreShownInTheSum() {
        ActivityMain main = openMain().get();
        locateRoute(main);
        // The order's distance is METRES, the distance between the two searched points.
        assertEquals(METRES, App.order.getDistance().longValue());
        // tariff 1 Стандарт: 35 + 7 × 2.419 km
        assertEquals(51.93, App.order.getCalcPrice(), 0);
        assertEquals("52 грн", ((TextView) main.findViewById(R.id.sumTV)).getText().toString());
    }

    @Test
    public void routePointsAreAddedUpToFourMovedAndSwipedAway() throws JSONException {
        ActivityMain main = openMain().get();
        // The screen starts with two rows, so three clicks would make five, but the route stops at
        // four.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.addWaypointLL).performClick();
        }
        List<Waypoint> points = new ArrayList<>(App.order.getWaypoints());
        assertEquals(4, points.size());
        assertRoute(points);

        RecyclerView route = main.findViewById(R.id.waypointRV);
        // A callback built on the screen's own adapter lets the test move and swipe rows without
        // touch input.
        ActivityMain.SwipeCallback callback = new ActivityMain.SwipeCallback((ActivityMain.WaypointAdapter) route.getAdapter());
        // Idling binds the rows, so the view holders at positions 0 and 2 exist to pass to onMove.
        idle();
        // Moving row 0 to position 2 shifts rows 1 and 2 up one place, giving 1, 2, 0, 3 in terms
        // of the original points.
        callback.onMove(route, route.findViewHolderForAdapterPosition(0), route.findViewHolderForAdapterPosition(2));
        assertRoute(List.of(points.get(1), points.get(2), points.get(0), points.get(3)));
        idle();
        // Swiping position 1, the original point 2, drops it and leaves 1, 0, 3, with the
        // priorities numbered again from 0.
        callback.onSwiped(route.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertRoute(List.of(points.get(1), points.get(0), points.get(3)));
    }

    @Test
    public void chosenCarTypeIsShownAndPricedAgain() {
        ActivityMain main = openMain().get();
        locateRoute(main);
        main.findViewById(R.id.tariffLL).performClick();
        // Choosing item 1 in the car-type list picks the bus tariff, and a new price is requested
        // for the same route.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("Бус", ((TextView) main.findViewById(R.id.tariffTV)).getText().toString());
        // tariff 3 Бус: 60 + 11 × 2.419 km
        waitFor(() -> App.order.getCalcPrice() == 86.61);
        assertEquals(Order.CarType.BUS, App.order.getCarType());
        assertEquals("87 грн", ((TextView) main.findViewById(R.id.sumTV)).getText().toString());
    }

    /** Sets the destination, then the start, by address search, and waits for the price. */
    private static void locateRoute(ActivityMain main) {
        // The destination is set before the start, and the wait for a price above zero needs both
        // points located.
        choose(openSearch(main, 1, "Корольова"), 0);
        choose(openSearch(main, 0, "Київська"), 0);
        waitFor(() -> App.order.getCalcPrice() > 0);
    }

    /** Clicks the route row and types into the search dialog until suggestions come. */
    private static AutoCompleteTextView openSearch(ActivityMain main, int row, String typed) {
        // Idling first makes sure the row's view holder is bound before it is clicked.
        idle();
        ((RecyclerView) main.findViewById(R.id.waypointRV)).findViewHolderForAdapterPosition(row).itemView.performClick();
        AutoCompleteTextView search = ShadowDialog.getLatestDialog().findViewById(R.id.autocomplete_places);
        search.setText(typed);
        waitFor(() -> search.getAdapter().getCount() > 0);
        return search;
    }

    /** Picks the suggestion and confirms the dialog. */
    private static void choose(AutoCompleteTextView search, int position) {
        // The listener is called directly with no parent view, and it is the choice of that
        // suggestion that fills the dialog's place.
        search.getOnItemClickListener().onItemClick(null, search, position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submitAddressFAB).performClick();
        // Idling lets the dialog's result reach App.order and the list before the caller checks
        // them.
        idle();
    }

    private static void assertRoute(List<Waypoint> expected) throws JSONException {
        assertEquals(expected.size(), App.order.getWaypoints().size());
        for (int i = 0; i < expected.size(); i++) {
            assertSame(expected.get(i), App.order.getWaypoints().get(i));
            // Each point must keep its identity and carry a priority equal to its index, so
            // reordering renumbers the priorities.
            assertEquals(i, App.order.getWaypoints().get(i).toJson().getInt("priority"));
        }
    }
}
