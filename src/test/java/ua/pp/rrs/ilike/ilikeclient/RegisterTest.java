/*
 * Tests the registration form that a new client reaches from the splash. openForm runs the splash
 * until it finishes and builds the form from the intent it started, and smsStep fills in a valid
 * phone and waits for the SMS section to appear. The tests then check the field errors, the phone
 * as the server and App.client hold it, and the three outcomes of entering the SMS code.
 */
package ua.pp.rrs.ilike.ilikeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ua.pp.rrs.ilike.ilikeclient.activities.ActivityMain;
import ua.pp.rrs.ilike.ilikeclient.activities.ActivityRegister;
import ua.pp.rrs.ilike.ilikeclient.activities.ActivitySplashScreen;

/** The registration form and the SMS code. */
public class RegisterTest extends AppTestCase {

    /** The form that the splash sends a new client to, with the city list it stored. */
    private ActivityRegister openForm() {
        // A fresh client has no registration, so the splash finishes after the sign-in and hands
        // over to the form through the intent it started.
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        waitFor(() -> splash.isFinishing());
        return Robolectric.buildActivity(ActivityRegister.class, nextStarted(splash)).setup().get();
    }

    /**
     * Sets the text directly, as the checks read only the field text and its error.
     */
    private static void type(ActivityRegister form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    private static CharSequence error(ActivityRegister form, int field) {
        return ((EditText) form.findViewById(field)).getError();
    }

    /** The form filled with a good phone, waiting on its SMS step. */
    private ActivityRegister smsStep() {
        ActivityRegister form = openForm();
        type(form, R.id.nameET, "Тарас");
        type(form, R.id.phoneET, "0501234567");
        // The confirm button sends the form to the server; the SMS section becomes visible only
        // after its answer, hence the wait.
        form.findViewById(R.id.userInfoConfirmBT).performClick();
        waitFor(() -> form.findViewById(R.id.smsLL).getVisibility() == View.VISIBLE);
        return form;
    }

    @Test
    public void emptyAndShortPhonesAreRefusedAndAGoodFormAsksForTheSmsCode() {
        ActivityRegister form = openForm();
        // With nothing typed, the phone field reports the required-field error.
        form.findViewById(R.id.userInfoConfirmBT).performClick();
        assertEquals(form.getString(R.string.error_field_required), error(form, R.id.phoneET).toString());
        // Six digits are too few, so the phone is refused as invalid and the SMS section stays
        // hidden.
        type(form, R.id.phoneET, "050123");
        form.findViewById(R.id.userInfoConfirmBT).performClick();
        assertEquals(form.getString(R.string.error_invalid_phone), error(form, R.id.phoneET).toString());
        assertEquals(View.GONE, form.findViewById(R.id.smsLL).getVisibility());

        smsStep();
        // The ten-digit local number typed in the form reaches the server and the client with the
        // country prefix added, making the twelve-digit form checked here.
        assertNotNull(server.smsCode("380501234567"));
        assertEquals("380501234567", App.client.phone);
    }

    @Test
    public void smsCodeEmptyIsRefusedWrongShowsTheServersMessageRightOpensTheMainScreen() {
        ActivityRegister form = smsStep();
        form.findViewById(R.id.smsConfirmBT).performClick();
        // An empty code is refused on the form with a field error, without waiting on the server.
        assertEquals(form.getString(R.string.empty_sms_code), error(form, R.id.smsCodeET).toString());

        type(form, R.id.smsCodeET, "0000");
        form.findViewById(R.id.smsConfirmBT).performClick();
        // The progress dialog shown during the request is itself an alert dialog, so it is skipped
        // to catch the server's message dialog instead.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Неверный код из SMS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A wrong code leaves the form open and starts no other screen.
        assertNull(nextStarted(form));

        // The code the server issued for this phone is accepted, the form finishes and the main
        // screen is started.
        type(form, R.id.smsCodeET, server.smsCode("380501234567"));
        form.findViewById(R.id.smsConfirmBT).performClick();
        waitFor(() -> form.isFinishing());
        assertEquals(ActivityMain.class.getName(), nextStarted(form).getComponent().getClassName());
    }
}
