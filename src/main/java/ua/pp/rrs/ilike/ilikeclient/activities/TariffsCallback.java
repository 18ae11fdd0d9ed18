/*
 * Saves the tariffs answer as the "tariffs" setting and then has ActivityTariffs load it again,
 * after hiding the progress layout; an error is shown as a fatal message.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

class TariffsCallback implements WebHelper.WebHelperCallback {

    final ActivityTariffs activity;

    TariffsCallback( ActivityTariffs activity ) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // что-то пошло не так, попробуем еще разок
        activity.loadTariffs();
    }

    @Override
    public void onSuccess(WebResponse result) {

        activity.progressLayout.setVisibility( View.GONE );
        // сохраним тарифы
        App.dataStore.saveSetting("tariffs", result.data);

        // отобразим тарифы
        activity.loadTariffs();
    }

    @Override
    public void onError(WebResponse result) {
        activity.showMessage(true, activity, result.data, true);
    }
}
