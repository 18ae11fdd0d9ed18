/*
 * Handles the reply to a submitted SMS code. On success, code 0 opens the main screen and any
 * other code shows the response body as a message. An error also hides the progress indicator
 * before showing the body, and a failure does nothing.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

class SmsVerifyCallback implements WebHelper.WebHelperCallback {
    final ActivityRegister registerActivity;

    SmsVerifyCallback(ActivityRegister registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onSuccess(WebResponse response) {
        if (response.code == 0) {
            registerActivity.openMainActivity();
        } else {
            registerActivity.showMessage(true, registerActivity, response.data, false);
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onError(WebResponse response) {
        ActivityRegister.setProgressVisible(false, registerActivity, null);
        registerActivity.showMessage(true, registerActivity, response.data, false);
    }
}
