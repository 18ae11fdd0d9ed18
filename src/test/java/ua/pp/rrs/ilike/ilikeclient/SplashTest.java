/*
 * Covers the splash screen's sign-in against the test server and the answers that decide what
 * comes next: a new client goes to registration, a verified one goes to the main screen, an older
 * build is offered the store page, and any other answer is shown as a message that ends the
 * splash. Some tests replace App.serverUrl with a different server before the splash is built,
 * since the sign-in starts as soon as it is created.
 */
package ua.pp.rrs.ilike.ilikeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import dispatch.DispatchServer;
import ua.pp.rrs.ilike.ilikeclient.activities.ActivityMain;
import ua.pp.rrs.ilike.ilikeclient.activities.ActivityRegister;
import ua.pp.rrs.ilike.ilikeclient.activities.ActivitySplashScreen;

/** The splash screen's sign-in, and moving to the new version. */
public class SplashTest extends AppTestCase {

    @Test
    public void newClientIsSentToRegistrationWithTheCityListStored() {
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        // The version text is built from the version name and code.
        assertEquals("v1.0(1)", ((TextView) splash.findViewById(R.id.versionTV)).getText().toString());
        waitFor(() -> splash.isFinishing());
        assertEquals(ActivityRegister.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The city list from the sign-in is stored before the splash moves on.
        assertEquals("Житомир", App.dataStore.getCities().get(0).getName());
    }

    @Test
    public void verifiedClientGoesToTheMainScreenAndKeepsItsCity() throws Exception {
        // The two posts register the phone with a name and a city and confirm it with the server's
        // SMS code, so the splash finds a verified client.
        post("act=1&phone=380501234567&name=Тарас&city=1");
        post("act=2&phone=380501234567&smscode=" + server.smsCode("380501234567"));
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        waitFor(() -> splash.isFinishing());
        assertEquals(ActivityMain.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The city id sent when registering is kept on App.client.
        assertEquals("1", App.client.cityId);
    }

    @Test
    public void oldVersionIsAskedToUpdateAndTheStoreButtonOpensTheStorePage() throws Exception {
        server.stop();
        // The splash checks the version against this server, which the test expects to report a
        // newer one available.
        server = DispatchServer.start(0, 2);
        App.serverUrl = "http://127.0.0.1:" + server.port() + "/api";
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.newUpdateAvailable), shadowOf(dialog).getMessage().toString());
        // The positive button opens the app's store page as a view intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ua.pp.rrs.ilike.ilikeclient", store.getDataString());
    }

    @Test
    public void anyOtherAnswerIsAFatalMessage() throws Exception {
        // Port 0 asks the system for a free port, which is read back for the server URL.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // Code 7 is none of the answers the sign-in handles, so its data text is shown as a
            // fatal message.
            byte[] body = "{\"code\": 7, \"data\": \"Доступ закрыт\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        App.serverUrl = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/api";
        try {
            ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Доступ закрыт", shadowOf(dialog).getMessage().toString());
            // The neutral button closes the message and the splash finishes.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            waitFor(() -> splash.isFinishing());
        } finally {
            // The server is stopped even when a check fails, so its port and thread do not outlive
            // the test.
            refusing.stop(0);
        }
    }
}
