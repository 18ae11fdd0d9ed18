/*
 * Date picker callback that redraws the main activity's views after the user changes the date or
 * time. It reaches the activity through the click listener that created it.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

class DatePickedCallback implements ActivityMain.DateTimeListener {
    final DatePickerClickListener datePickerClick;

    DatePickedCallback(DatePickerClickListener datePickerClick) {
        this.datePickerClick = datePickerClick;
    }

    @Override
    public void onDateTimeChanged() {
        datePickerClick.activity.refreshViews();
    }
}
