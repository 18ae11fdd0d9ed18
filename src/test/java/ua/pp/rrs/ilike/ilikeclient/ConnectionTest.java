/*
 * Tests the tariffs page and the offline notice for a registered client. The tariffs test loads
 * the page once from the local server, stops the server and checks that a second opening shows the
 * same HTML. One offline test points the app at a refused port and lets its delayed retries run on
 * a moving clock until App.failedRequests reaches 3. The other sends the ping-event broadcast
 * directly. shownHtml, waitRetrying, offlineSound and pingOffline are the shared steps.
 */
package ua.pp.rrs.ilike.ilikeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ua.pp.rrs.ilike.ilikeclient.activities.ActivityMain;
import ua.pp.rrs.ilike.ilikeclient.activities.ActivityTariffs;

/** The tariffs page and the offline indication. */
public class ConnectionTest extends AppTestCase {

    private static String shownHtml(ActivityTariffs tariffs) {
        // Reads the HTML last passed to loadDataWithBaseURL on the page's WebView.
        return shadowOf((WebView) tariffs.findViewById(R.id.tariffsWV)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void tariffsPageShowsTheServersHtmlAndKeepsItForTheNextOpening() {
        registeredClient();
        ActivityTariffs first = Robolectric.buildActivity(ActivityTariffs.class).setup().get();
        waitFor(() -> shadowOf((WebView) first.findViewById(R.id.tariffsWV)).getLastLoadDataWithBaseURL() != null);
        String html = shownHtml(first);
        // Checks the title and one tariff row, so both came from the server's answer.
        assertTrue(html, html.contains("Тарифы: Житомир") && html.contains("<tr><td>Стандарт</td><td>35</td><td>7</td></tr>"));

        // With the server gone, the second opening can show only the HTML kept from the first one.
        server.stop();
        ActivityTariffs second = Robolectric.buildActivity(ActivityTariffs.class).setup().get();
        assertEquals(html, shownHtml(second));
        // A visible page with hidden progress means the stored HTML is shown without waiting for
        // any request.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tariffsWV).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tariffsProgressLL).getVisibility());
    }

    /** Like waitFor, with the clock moving on, so that the app's delayed retries come due. */
    private static void waitRetrying(BooleanSupplier condition) {
        waitFor(() -> {
            // Moves the main looper's clock on by 100 ms per pass, so a retry posted with a 2000
            // ms delay comes due after about 20 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The offline alert's sound, playable. */
    private static void offlineSound() {
        // MediaInfo(300, 0) gives the sound a 300 ms duration and no preparation delay, so the
        // shadow MediaPlayer can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://ua.pp.rrs.ilike.ilikeclient/" + R.raw.message_ding)), new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @Test
    public void threeFailedRequestsShowTheOfflineTitleAndDialogUntilTheNextAnswer() throws Exception {
        offlineSound();
        String online = App.serverUrl;
        // Opens a socket on a free port and closes it at once, so that port refuses connections
        // and every request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            App.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/api";
        }
        registeredClient();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        String appName = main.getString(R.string.app_name);

        // At two failures the title still shows the plain app name; the offline state begins at
        // three.
        waitRetrying(() -> App.failedRequests == 2);
        assertEquals(appName, main.getSupportActionBar().getTitle().toString());
        waitRetrying(() -> App.failedRequests == 3);
        assertEquals(main.getString(R.string.app_name_offline), main.getSupportActionBar().getTitle().toString());
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline instanceof ProgressDialog && offline.isShowing());
        assertEquals(main.getString(R.string.noConnectionWithServer), shadowOf((ProgressDialog) offline).getMessage().toString());

        // With the URL restored, the next retried request gets an answer, the counter drops back
        // to 0, the title returns and the dialog closes.
        App.serverUrl = online;
        waitRetrying(() -> App.failedRequests == 0);
        assertEquals(appName, main.getSupportActionBar().getTitle().toString());
        assertFalse(offline.isShowing());
    }

    @Test
    public void offlineNoticeReachesEachScreenWhileItIsShownOnly() {
        offlineSound();
        registeredClient();
        ActivityTariffs tariffs = Robolectric.buildActivity(ActivityTariffs.class).setup().get();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        String offline = tariffs.getString(R.string.app_name_offline);
        // Pausing first shows that a paused screen misses the broadcast, so its title keeps the
        // app name.
        main.pause();
        pingOffline();
        assertEquals(offline, tariffs.getSupportActionBar().getTitle().toString());
        assertEquals(tariffs.getString(R.string.app_name), main.get().getSupportActionBar().getTitle().toString());
        // After resume, the same broadcast reaches the main screen too.
        main.resume();
        pingOffline();
        assertEquals(offline, main.get().getSupportActionBar().getTitle().toString());
    }

    /** The fourth failed request's broadcast. */
    private static void pingOffline() {
        App.failedRequests = 3;
        // sendBroadcastSync delivers to the receivers before it returns, so the titles can be
        // checked right after it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent("ping-event").putExtra("noConnection", true));
    }
}
