/*
 * When the search dialog appears, asks for the soft keyboard on the input. If initial text was
 * given, it fills the input with that text and puts the cursor at the end, so typing continues
 * from there.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

class SearchDialogShowListener implements DialogInterface.OnShowListener {
	final ActivityMain activity;
	final AutoCompleteTextView input;
	final String initialText;

	SearchDialogShowListener(ActivityMain activity, AutoCompleteTextView input, String initialText) {
		this.activity = activity;
		this.input = input;
		this.initialText = initialText;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		if (initialText != null) {
			input.setText(initialText);
			input.setSelection(input.getText().length());
		}
	}
}
