package ua.pp.rrs.ilike.ilikeclient.activities;

import android.os.Handler;
import android.support.design.widget.Snackbar;

import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.log.MapUtils;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

/**
 * Handles price responses. The progress dialog is dismissed on every outcome.
 */
class PriceCallback implements WebHelper.WebHelperCallback {
	final ActivityMain activity;
	final MapUtils.BooleanCallback listener;
	final int retryCount;

	PriceCallback(ActivityMain activity, MapUtils.BooleanCallback listener, int retryCount) {
		this.activity = activity;
		this.listener = listener;
		this.retryCount = retryCount;
	}

	@Override
	public void onFailure() {
		if (activity.mainProgressDialog != null) {
			activity.mainProgressDialog.dismiss();
		}
		// retry here
		// Retries after 2000 ms with retryCount + 1. Any limit is up to
		// calculatePrice.
		new Handler().postDelayed(new PriceRetryRunnable(this), 2000);
	}

	@Override
	public void onSuccess(WebResponse wr) {
		if (activity.mainProgressDialog != null) {
			activity.mainProgressDialog.dismiss();
		}
		if (wr.data != null) {
			// Unparsable data is handled as a server error. Null data leaves the price as it was,
			// but the listener still gets true.
			Double price = 0.0;
			try {
				price = Double.valueOf(wr.data);
			} catch (NumberFormatException e) {
				// bad data received
				onError(wr);
				return;
			}
			activity.applyCost(price);
			activity.refreshViews();
		}
		if (listener != null) {
			listener.onResult(true);
		}
	}

	@Override
	public void onError(WebResponse wr) {
		if (activity.mainProgressDialog != null) {
			activity.mainProgressDialog.dismiss();
		}
		// A server error only shows a message: no retry, and the listener is not called.
		Snackbar.make(activity.findViewById(R.id.container), activity.getString(R.string.cannot_calculate_price), Snackbar.LENGTH_LONG).show();
	}
}
