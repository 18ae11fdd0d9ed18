/*
 * On click, creates a new date picker fragment and attaches a DatePickedCallback so the choice
 * refreshes the activity. It then shows the fragment through the support fragment manager.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

class DatePickerClickListener implements View.OnClickListener {
    final ActivityMain activity;

    DatePickerClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final ActivityMain.DatePickerFragment datePickerFragment =
                new ActivityMain.DatePickerFragment();
        // The listener is attached before show, so the fragment already has it when the user picks
        // a date.
        datePickerFragment.setListener(new DatePickedCallback(this));
        datePickerFragment.show(activity.getSupportFragmentManager(), "datePicker");
    }
}
