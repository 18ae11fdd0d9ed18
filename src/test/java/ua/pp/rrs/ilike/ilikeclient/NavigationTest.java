/*
 * Checks the navigation drawer, the order history list and the double back press. The drawer test
 * opens the history and tariff screens from the intents that the main screen starts, then exits
 * and expects every open screen to be finishing. The history test reads the list's rows through
 * routes(), swipes one away through the list's own swipe callback and reopens the screen to see
 * the change persist. The back-press test stops the test server, so the splash stays open long
 * enough to be pressed.
 */
package ua.pp.rrs.ilike.ilikeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ua.pp.rrs.ilike.ilikeclient.activities.ActivityMain;
import ua.pp.rrs.ilike.ilikeclient.activities.ActivityOrderHistory;
import ua.pp.rrs.ilike.ilikeclient.activities.ActivitySplashScreen;
import ua.pp.rrs.ilike.ilikeclient.activities.ActivityTariffs;

/** The drawer, the order history, and leaving by pressing back twice. */
public class NavigationTest extends AppTestCase {

    /** The routes that the history screen's list shows, top to bottom. */
    private static List<String> routes(ActivityOrderHistory history) {
        // Idling before reading makes the list lay out its rows, so each position has a bound view
        // holder to read the route text from.
        RecyclerView list = history.findViewById(R.id.orderHistoryRV);
        idle();
        List<String> routes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            routes.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.orderRouteTV)).getText().toString());
        }
        return routes;
    }

    @Test
    public void drawerOpensHistoryAndTariffsAndExitEndsEveryScreen() {
        ActivityMain main = openMain().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.history, 0);
        // Each menu action is expected to start exactly one screen, taken here in the order the
        // actions ran.
        Intent history = nextStarted(main);
        assertEquals(ActivityOrderHistory.class.getName(), history.getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.tariffs, 0);
        Intent tariffs = nextStarted(main);
        assertEquals(ActivityTariffs.class.getName(), tariffs.getComponent().getClassName());
        // The two screens are built from the very intents the main screen sent, so the exit below
        // must reach activities it did not create itself.
        ActivityOrderHistory historyScreen = Robolectric.buildActivity(ActivityOrderHistory.class, history).setup().get();
        ActivityTariffs tariffsScreen = Robolectric.buildActivity(ActivityTariffs.class, tariffs).setup().get();

        // After idling, the exit action must leave all three screens finishing, not only the one
        // whose menu was used.
        nav.getMenu().performIdentifierAction(R.id.exit, 0);
        idle();
        assertTrue(main.isFinishing());
        assertTrue(historyScreen.isFinishing());
        assertTrue(tariffsScreen.isFinishing());
    }

    @Test
    public void samplesAreListedOnceAndASwipedOrderStaysDeleted() {
        // These sample routes are expected in the history of a fresh install, in any order, since
        // only membership is checked.
        List<String> samples = List.of("вул. Київська, 77 → вул. Котовського, 35",
                "вул. Київська, 77 → вул. Щорса, 19 → вул. Котовського, 35",
                "вул. Щорса, 19 → вул. Котовського, 35 → вул. Київська, 77 → вул. Шелушкова, 95");
        ActivityOrderHistory first = Robolectric.buildActivity(ActivityOrderHistory.class).setup().get();
        List<String> shown = routes(first);
        assertEquals(samples.size(), shown.size());
        assertTrue(shown.containsAll(samples));
        // A second opening must show the same rows in the same order, so the samples are not added
        // again each time the screen starts.
        ActivityOrderHistory second = Robolectric.buildActivity(ActivityOrderHistory.class).setup().get();
        assertEquals(shown, routes(second));

        RecyclerView list = second.findViewById(R.id.orderHistoryRV);
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // The swipe callback is taken from the helper's private field so the swipe can run without
        // touch events, and it acts on the adapter the screen really uses.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(helper, "mCallback");
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // Removing row 0 should leave the rest in their old order, for example three rows become
        // the former second and third.
        List<String> left = new ArrayList<>(shown.subList(1, shown.size()));
        assertEquals(left, routes(second));
        // A newly opened screen reads the store again, so this shows the deletion was saved and
        // not only removed from the adapter.
        assertEquals(left, routes(Robolectric.buildActivity(ActivityOrderHistory.class).setup().get()));
    }

    @Test
    public void backPressedTwiceEndsTheApp() {
        // out of the server's reach the sign-in only schedules its retry, so the splash stays open
        server.stop();
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        // Two failed requests show that the sign-in has run and then retried, so the splash is
        // idle and still open when back is pressed.
        waitFor(() -> App.failedRequests == 2);
        splash.onBackPressed();
        assertEquals(splash.getString(R.string.press_twice_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        // The second press must finish the splash; with only one press it stays open, as checked
        // above.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }
}
