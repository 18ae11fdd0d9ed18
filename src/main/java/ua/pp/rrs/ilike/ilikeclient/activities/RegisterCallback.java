/*
 * Handles the server reply to the submitted registration details. Every outcome first hides the
 * progress indicator. On success, code 0 opens the main screen and code 2 moves the form to the
 * SMS code step. A failure shows a toast, and an error shows the response body as a message.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.widget.Toast;

import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

class RegisterCallback implements WebHelper.WebHelperCallback {
    final ActivityRegister registerActivity;

    RegisterCallback(ActivityRegister registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onSuccess(WebResponse response)
    {
        ActivityRegister.setProgressVisible(false, registerActivity, null);

        // Any other success code only hides the progress indicator and leaves the form as it is.
        if (response.code == 0) {
            registerActivity.openMainActivity();
        } else if (response.code == 2) {
            // Have to check sms code
            registerActivity.smsStepShown = true;
            registerActivity.refreshForm();
        }
    }

    @Override
    public void onFailure() {
        ActivityRegister.setProgressVisible(false, registerActivity, null);
        Toast.makeText(registerActivity, registerActivity.getString(R.string.error_sending_sms), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(WebResponse response) {
        ActivityRegister.setProgressVisible(false, registerActivity, null);

        // The error response body is shown as the message text.
        registerActivity.showMessage(true, registerActivity, response.data, false);
    }
}
