/*
 * Checks the settings the main screen edits before ordering, each through its own dialog: the
 * extra sum with its manual entry, the date and time pickers, the option tiles and the comment
 * field. Values are read back from App.order and the screen's text views. Where an order is
 * created, they are also read from what the server stored, which proves each setting travels with
 * the order.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;

/** On the main screen: the extra sum, the order time, the order options, the comment. */
public class OrderOptionsTest extends OrderTestCase {

    @Test
    public void extraSumIsAPresetAManualAmountOrNone() {
        route();
        // The route price of 51.93 is shown rounded to 52.
        assertEquals("52 грн", text(R.id.sumTV));
        // Item 3 of the list adds 20. The sum shows the route price and the extra separately,
        // while App.order's price holds their total.
        addSum(3);
        assertEquals(PRICE + 20, App.order.getPrice(), 0.001);
        assertEquals("52+20 грн", text(R.id.sumTV));
        addSum(5);
        // Item 5 opens a manual-entry dialog whose view is an EditText.
        AlertDialog manual = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(manual).getView()).setText("35");
        manual.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("52+35 грн", text(R.id.sumTV));
        // Item 0 removes the extra, so the price goes back to the calculated one.
        addSum(0);
        assertEquals(PRICE, App.order.getPrice(), 0.001);
        assertEquals("52 грн", text(R.id.sumTV));
    }

    private void addSum(int item) {
        click(R.id.sumLL);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void orderTimeIsPickedOrNowWhenUnderSevenMinutesAway() {
        // Accepting what the pickers offer gives a time under seven minutes away, which is shown
        // as now.
        pickTime(null);
        assertEquals(main.getString(R.string.now), text(R.id.orderTimeTV));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        pickTime(day);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(App.order.getOrderDate());
        assertEquals(day.get(Calendar.DAY_OF_YEAR), date.get(Calendar.DAY_OF_YEAR));
        // 5 is 0 hours × 60 + 5 minutes after midnight.
        assertEquals(5, date.get(Calendar.HOUR_OF_DAY) * 60 + date.get(Calendar.MINUTE));
        // The label is day.month, a line break, then 00:05.
        assertEquals(String.format("%02d.%02d\n00:05", day.get(Calendar.DATE), day.get(Calendar.MONTH) + 1), text(R.id.orderTimeTV));
    }

    /**
     * Picks the day at 00:05, a time of day before the one the day was stored with, with the time
     * button's pickers, or takes what they offer.
     */
    private void pickTime(Calendar day) {
        click(R.id.orderTimeLL);
        // The date picker is a support DialogFragment found by tag.
        DatePickerDialog date = (DatePickerDialog) picker("datePicker");
        if (day != null) date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // Looked up only after the date has been accepted.
        TimePickerDialog time = (TimePickerDialog) picker("timePicker");
        if (day != null) time.updateTime(0, 5);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Dialog picker(String tag) {
        // A missing tag gives null from findFragmentByTag, and then a NullPointerException here.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void optionTilesToggleAndTheOrderCarriesThem() throws Exception {
        click(R.id.preferencesLL);
        // The options dialog lives in the framework's fragment manager, not the support one the
        // pickers use.
        Dialog options = ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("fragmentDialog")).getDialog();
        // conditionerLL is clicked twice, so air conditioning ends off; each of the others is
        // clicked once.
        for (int id : new int[]{R.id.smokingLL, R.id.childChairLL, R.id.animalsLL, R.id.conditionerLL, R.id.conditionerLL}) {
            options.findViewById(id).performClick();
        }
        int[][] tiles = {{R.id.smokingLL, R.drawable.square_red}, {R.id.childChairLL, R.drawable.square_lime},
                {R.id.animalsLL, R.drawable.square_orange_grey_border}, {R.id.conditionerLL, R.drawable.square_grey_light}};
        for (int[] tile : tiles) {
            // Each tile's state is checked through the drawable resource its background was
            // created from.
            assertEquals(tile[1], shadowOf(options.findViewById(tile[0]).getBackground()).getCreatedFromResId());
        }
        assertTrue(App.order.getSmoking() == 2 && App.order.getChildChair() && App.order.getAnimals() && !App.order.getConditioner());
        route();
        create();
        JSONObject sent = stored(App.order.getId());
        assertEquals(2, sent.getInt("smoking"));
        assertTrue(sent.getBoolean("childChair") && sent.getBoolean("animals"));
        // baggage was never touched and stays false.
        assertFalse(sent.getBoolean("conditioner") || sent.getBoolean("baggage"));
    }

    @Test
    public void typedCommentIsSentWithTheOrder() throws Exception {
        route();
        ((EditText) main.findViewById(R.id.orderDescriptionET)).setText("Подъезд 3, домофон 12");
        create();
        assertEquals("Подъезд 3, домофон 12", stored(App.order.getId()).getString("description"));
    }
}
