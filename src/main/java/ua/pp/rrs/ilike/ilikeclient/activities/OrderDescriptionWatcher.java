/*
 * Text watcher on the comment field that copies the full text into App.order after every edit; the
 * other two callbacks are empty.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.text.Editable;
import android.text.TextWatcher;

import ua.pp.rrs.ilike.ilikeclient.App;

/**
 * Keeps the current order's description in step with the comment field.
 */
class OrderDescriptionWatcher implements TextWatcher {
    final ActivityMain activity;

    OrderDescriptionWatcher(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Writes the whole current text each time, so typing "abc" sets the description three
        // times and ends at "abc". App.order must already be set.
        App.order.setDescription(s.toString());
    }
}
