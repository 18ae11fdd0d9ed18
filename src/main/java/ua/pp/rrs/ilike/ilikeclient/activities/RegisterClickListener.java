/*
 * Click handler that submits the registration details through the register activity's
 * submitUserInfo.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final ActivityRegister registerActivity;

    RegisterClickListener(ActivityRegister registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onClick(View v) {
        registerActivity.submitUserInfo();
    }
}
