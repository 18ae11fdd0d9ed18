/*
 * Start screen. On every resume it sends an AUTH request (command 0) with the app version code
 * and, when one is stored, the client's phone, and leaves the next step to SplashScreenCallback.
 * openMain and openRegister are the two ways out, and each one finishes the splash. onCreate also
 * requests the city list (command 3) that the registration screen later reads from App.dataStore.
 * Back has to be pressed twice to quit: the first press sets the busy flag that onResume clears,
 * and posts a SplashUnblockRunnable after exitDelayMs.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.log.Logger;
import ua.pp.rrs.ilike.ilikeclient.web.WebCommand;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;

public class ActivitySplashScreen extends BaseActivity {
	Thread splashThread;
	long startTime;
	long splashDelayMs = 1000;
	long exitDelayMs = 2000;
	private View splashLayout;
	private TextView splashText;
	private TextView offlineText;

	private void closeSplash() {
		finish();
	}

	final void openMain() {
		Logger.logDebug(this, "SPLASH", "starting main activity");
		Intent mainIntent = new Intent(this, ActivityMain.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mainIntent);
		closeSplash();
	}

	final void openRegister() {
		Logger.logDebug(this, "SPLASH", "starting register activity");
		Intent registerIntent = new Intent(this, ActivityRegister.class);
		registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		registerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(registerIntent);
		closeSplash();
	}

	/**
	 * The version code is sent as a string. The phone key is left out when the stored phone is
	 * null or empty.
	 */
	final void requestAuth() {
		JSONObject params = new JSONObject();
		try {
			params.put("ver", App.getVersionCode(this) + "");
			if (App.client.phone != null && !App.client.phone.isEmpty()) {
				params.put("phone", App.client.phone + "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebHelper.send(this, new WebCommand(0, params, "AUTH"), new SplashScreenCallback(this));
	}


	@Override
	public void onBackPressed() {
		// The first press sets busy, shows a hint and schedules SplashUnblockRunnable. A press
		// while busy is still set calls App.exit() and closes this screen.
		if (busy) {
			App.exit();
			finish();
		} else {
			busy = true;
			Toast.makeText(this, getString(R.string.press_twice_to_exit), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new SplashUnblockRunnable(this), exitDelayMs);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// send request again
		requestAuth();
		// Resetting busy on resume means a back press made before the screen was left does not
		// count toward the double press.
		busy = false;
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		splashLayout = findViewById(R.id.splashRL);
		splashText = (TextView) findViewById(R.id.splashTV);
		offlineText = (TextView) findViewById(R.id.offlineTV);

		offlineText.setVisibility(View.GONE);


		// City list for registration; ActivityRegister reads it from App.dataStore.
		WebHelper.send(this, new WebCommand(3, null, "CITIES"), new SplashDataCallback(this));

		startTime = System.currentTimeMillis();

		TextView versionTV = (TextView) findViewById(R.id.versionTV);
		try {
			// Shows 'v', then versionName, then versionCode in brackets, for example v1.2(15). If
			// the package lookup fails, the label is left blank.
			versionTV.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "(" + String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) + ")");
		} catch (PackageManager.NameNotFoundException e) {
			versionTV.setText("");
		}
	}
}
