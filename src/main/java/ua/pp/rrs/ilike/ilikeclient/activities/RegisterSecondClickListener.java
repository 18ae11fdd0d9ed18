/*
 * Click handler for the second registration step. It submits the entered SMS code through the
 * register activity.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

class RegisterSecondClickListener implements View.OnClickListener {
    final ActivityRegister registerActivity;

    RegisterSecondClickListener(ActivityRegister registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onClick(View v) {
        registerActivity.submitSmsCode();
    }
}
