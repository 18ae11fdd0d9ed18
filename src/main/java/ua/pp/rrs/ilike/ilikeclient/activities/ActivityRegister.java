/*
 * Runs a two-step registration screen: a client-details form and an SMS-code form, and refreshForm
 * shows one of them depending on smsStepShown. submitUserInfo checks the phone, copies the fields
 * into the shared App.client, saves it and sends a command 1 request tagged REGISTER to
 * RegisterCallback. submitSmsCode sends the typed code with the stored App.client.phone as command
 * 2 tagged SMS_CODE to SmsVerifyCallback. Both show the single static progress dialog before
 * sending. onCreate binds the views and loads the cities from App.dataStore before calling
 * refreshForm, because refreshForm writes to those fields and looks up the city list.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.City;
import ua.pp.rrs.ilike.ilikeclient.log.Logger;
import ua.pp.rrs.ilike.ilikeclient.web.WebCommand;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;

public class ActivityRegister extends BaseActivity {
	private final String logTag = "REGISTER ACT";
	/**
	 * Static, so its value is shared by every instance of this screen. When it is non-empty,
	 * refreshForm tints the name and surname fields red. It must not be null there, or the isEmpty
	 * call throws.
	 */
	public static String errorText = "";
	/**
	 * Chooses which layout refreshForm shows: false for the client-details form, true for the
	 * SMS-code step.
	 */
	boolean smsStepShown = false;
	private EditText nameField;
	private EditText emailField;
	private EditText smsCodeField;
	private EditText surnameField;
	private EditText phoneField;
	private Spinner phonePrefixSpinner;
	private Spinner citySpinner;
	/**
	 * This is the same list the city spinner's adapter shows, so a spinner position indexes
	 * directly into it.
	 */
	private ArrayList<City> cities;
	private Button userInfoConfirmButton;
	private Button smsConfirmButton;
	View smsLayout;
	View clientInfoLayout;
	/**
	 * Static so setProgressVisible can be called without an instance; only one dialog is tracked
	 * at a time.
	 */
	private static ProgressDialog registerProgressDialog;

	/**
	 * Any dialog already showing is dismissed first, so repeated calls never stack dialogs. A null
	 * warning shows the default wait message with a cancel-labelled button; a non-null warning
	 * shows that text with an OK button. Both buttons use a NoOpDialogListener, and
	 * setCancelable(false) stops the back key from closing the dialog.
	 */
	static public void setProgressVisible(boolean visible, Context context, String warning) {
		if (registerProgressDialog != null) {
			registerProgressDialog.dismiss();
		}
		if (visible) {
			registerProgressDialog = new ProgressDialog(context);
			registerProgressDialog.setTitle(context.getString(R.string.sendDataToServer));
			registerProgressDialog.setMessage(warning == null ? context.getString(R.string.waitForServerResponse) : warning);
			registerProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, warning == null ? context.getString(R.string.cancel) : context.getString(R.string.ok),
					new NoOpDialogListener()
			);
			registerProgressDialog.setCancelable(false);
			registerProgressDialog.show();
		} else {
			if (registerProgressDialog != null) {
				registerProgressDialog.dismiss();
			}
		}
	}

	final void submitUserInfo() {
		// Old errors are cleared first, so a field that has been corrected does not keep its
		// previous message.
		emailField.setError(null);
		nameField.setError(null);
		surnameField.setError(null);
		phoneField.setError(null);

		String name = nameField.getText().toString();
		String surname = surnameField.getText().toString();
		String email = emailField.getText().toString();
		String phonePrefix = phonePrefixSpinner.getSelectedItem().toString();
		String phone = phoneField.getText().toString();

		View focusedView = null;
		boolean cancel = false;

		// Only the phone is validated. Name, surname and email are taken as typed, even when
		// empty.
		if (TextUtils.isEmpty(phone)) {
			phoneField.setError(getString(R.string.error_field_required));
			focusedView = phoneField;
			cancel = true;
		} else if ((phone.length() != 10)) {
			phoneField.setError(getString(R.string.error_invalid_phone));
			focusedView = phoneField;
			cancel = true;
		}

		if (cancel) {
			if (focusedView != null) {
				focusedView.requestFocus();
			}
		} else {
			App.client.name = name;
			App.client.surname = surname;
			App.client.email = email;
			// The prefix and the number are joined, then every '+' is removed; for example '+12'
			// and '0123456789' are stored as '120123456789'.
			App.client.phone = (phonePrefix + phone).replace("+", "");
			// The selected item id is used as an index into cities, which works because
			// ArrayAdapter item ids equal their positions. What gets stored is the city's numeric
			// id as a string, not its name.
			App.client.city = String.valueOf(cities.get((int) citySpinner.getSelectedItemId()).getId());
			// The details are saved before the request is sent, so what the user entered persists
			// whatever the server answers.
			App.client.save(this);
			ActivityRegister.setProgressVisible(true, ActivityRegister.this, null);
			JSONObject params = new JSONObject();
			try {
				// An empty or null name is sent as a fixed placeholder text. The other fields are
				// sent as stored, possibly empty.
				params.put("name", App.client.name == null || App.client.name.isEmpty() ? "Без имени" : App.client.name);
				params.put("surname", App.client.surname);
				params.put("email", App.client.email);
				params.put("city", App.client.city);
				params.put("phone", App.client.phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// What happens once the server replies is up to RegisterCallback.
			WebHelper.send(this, new WebCommand(1, params, "REGISTER"), new RegisterCallback(this));
		}
	}

	/**
	 * Only checks that a code was typed. The phone sent with it comes from App.client, which
	 * submitUserInfo filled in and saved.
	 */
	final void submitSmsCode() {
		String smsCodeText = smsCodeField.getText().toString();
		View focusedView = null;
		boolean cancel = false;
		if (TextUtils.isEmpty(smsCodeText)) {
			smsCodeField.setError(getString(R.string.empty_sms_code));
			focusedView = smsCodeField;
			cancel = true;
		}

		if (cancel) {
			if (focusedView != null) {
				focusedView.requestFocus();
			}
		} else {
			ActivityRegister.setProgressVisible(true, ActivityRegister.this, null);
			JSONObject params = new JSONObject();
			try {
				params.put("smscode", smsCodeText);
				params.put("phone", App.client.phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			WebHelper.send(this, new WebCommand(2, params, "SMS_CODE"), new SmsVerifyCallback(this));
		}
	}

	/**
	 * CLEAR_TOP and NEW_TASK start the main screen, then finish() removes this screen so that back
	 * does not return to it.
	 */
	final void openMainActivity() {
		Logger.logDebug(this, logTag, "starting main activity");
		Intent mainIntent = new Intent(this, ActivityMain.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mainIntent);
		// close this activity
		finish();
	}

	/**
	 * Prefills the details form from App.client, or switches to the SMS layout when smsStepShown
	 * is set.
	 */
	final void refreshForm() {
		if (!smsStepShown) {
			smsLayout.setVisibility(View.GONE);
			clientInfoLayout.setVisibility(View.VISIBLE);
			emailField.setText(App.client.email != null ? App.client.email : "");
			nameField.setText(App.client.name != null ? App.client.name : "");
			surnameField.setText(App.client.surname != null ? App.client.surname : "");
			// substring(2) drops the first two characters of the stored number that submitUserInfo
			// built; for example '120123456789' is shown as '0123456789'. The length check keeps
			// very short values from reaching substring.
			if (App.client.phone != null && App.client.phone.length() > 3) {
				phoneField.setText(App.client.phone.substring(2));
			}
			if (App.client.city != null) {
				for (int i = 0; i < cities.size(); i++) {
					// Compares the city id that the submit step stored and stops at the first
					// match. With no match the spinner keeps its current selection.
					if (String.valueOf(cities.get(i).getId()).equals(App.client.city.trim())) {
						citySpinner.setSelection(i);
						break;
					}
				}
			}
			if (!errorText.isEmpty()) {
				nameField.setBackgroundResource(R.color.red_200);
				surnameField.setBackgroundResource(R.color.red_200);
			}
		} else {
			smsLayout.setVisibility(View.VISIBLE);
			clientInfoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);


		userInfoConfirmButton = (Button) findViewById(R.id.userInfoConfirmBT);
		userInfoConfirmButton.setOnClickListener(new RegisterClickListener(this));

		smsConfirmButton = (Button) findViewById(R.id.smsConfirmBT);
		smsConfirmButton.setOnClickListener(new RegisterSecondClickListener(this));

		smsCodeField = (EditText) findViewById(R.id.smsCodeET);

		emailField = (EditText) findViewById(R.id.emailET);
		// The email and surname fields are hidden, but submitUserInfo still reads and sends their
		// contents.
		emailField.setVisibility(View.GONE);

		nameField = (EditText) findViewById(R.id.nameET);

		surnameField = (EditText) findViewById(R.id.surnameET);
		surnameField.setVisibility(View.GONE);

		phoneField = (EditText) findViewById(R.id.phoneET);

		phonePrefixSpinner = (Spinner) findViewById(R.id.phonePrefixSP);

		citySpinner = (Spinner) findViewById(R.id.citySP);

		// Cities must already be in App.dataStore. The adapter shows this same list, so positions
		// match cities indexes.
		cities = App.dataStore.getCities();
		ArrayAdapter<City> citySpinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_custom_item, cities);
		citySpinner.setAdapter(citySpinnerAdapter);
		smsLayout = findViewById(R.id.smsLL);
		clientInfoLayout = findViewById(R.id.clientInfoLL);

		// Runs last, after every field and the cities list have been set, because it writes to
		// them.
		refreshForm();
	}

}
