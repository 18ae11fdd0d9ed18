/*
 * Shows the tariff HTML for the client's city. onCreate sends a TARIFFS request (command 5) with
 * App.client.city to TariffsCallback, binds the views, sets the action bar subtitle and calls
 * loadTariffs. loadTariffs shows the HTML stored in App.dataStore under 'tariffs' if there is any;
 * otherwise it shows the progress layout.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.web.WebCommand;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;

public class ActivityTariffs extends BaseActivity {

	private WebView webView;
	View progressLayout;

	/**
	 * Re-reads the stored setting on each call, so calling it again after the setting is stored
	 * switches from the progress layout to the web view.
	 */
	final void loadTariffs() {
		String html = App.dataStore.getSetting("tariffs");
		if (html != null) {
			// Loads the HTML with an empty base URL and an empty history URL, decoding it as
			// UTF-8.
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			progressLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		} else {
			progressLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			try {
				getString(getResources().getIdentifier("tariffs", "string", getPackageName()));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		webView.requestFocus();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tariffs);
		JSONObject params = new JSONObject();
		try {
			params.put("city", App.client.city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is sent before the views are bound; loadTariffs at the end of onCreate needs
		// webView and progressLayout to be set.
		WebHelper.send(this, new WebCommand(5, params, "TARIFFS"), new TariffsCallback(this));

		webView = (WebView) findViewById(R.id.tariffsWV);

		// The header text is looked up by resource name. If no such string exists, getIdentifier
		// returns 0 and getString throws Resources.NotFoundException.
		String headerText = getString(getResources().getIdentifier("tariffs_header", "string", getPackageName()));

		progressLayout = findViewById(R.id.tariffsProgressLL);

		getSupportActionBar().setTitle(getString(R.string.app_name));
		getSupportActionBar().setSubtitle(headerText);

		loadTariffs();
	}
}
