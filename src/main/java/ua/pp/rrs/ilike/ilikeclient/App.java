/*
 * Holds the state that all screens share, as static fields filled once in onCreate, plus small
 * helpers about the installation and the device. onCreate must run first, because the settings
 * helpers and Client.load all read through dataStore. That is why dataStore is created before the
 * client profile is loaded. exit reaches the open screens by a local broadcast sent through the
 * saved instance. getUuid and shouldFillSampleData each store a setting on their first call, so
 * later calls find it.
 */
package ua.pp.rrs.ilike.ilikeclient;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

import ua.pp.rrs.ilike.ilikeclient.b.Client;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.log.DataStore;

/**
 * Приложение: общее состояние экранов и сведения об установке.
 */
public class App extends Application {
    /**
     * Set in onCreate so that the static exit method has a Context to hand to
     * LocalBroadcastManager.
     */
    private static App instance;
    /**
     * Заказ, который создается или выполняется; null, пока главный экран его не загрузил.
     */
    public static Order order;
    public static DataStore dataStore;
    /**
     * Профиль клиента, загружается при старте.
     */
    public static Client client;
    public static Location currentLocation;
    /**
     * Число неудачных запросов подряд; WebHelper сбрасывает его при любом ответе сервера.
     */
    public static int failedRequests;
    /**
     * Base address for server requests, read from resources in onCreate; the tests overwrite it
     * after start-up.
     */
    public static String serverUrl;
    /**
     * Адрес картографических веб-сервисов (геокодирование и маршруты).
     */
    public static String mapsUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        serverUrl = getString(R.string.server_url);
        mapsUrl = getString(R.string.maps_url);
        order = null;
        failedRequests = 0;
        // Must exist before the client load below, which reads every profile field through
        // dataStore.
        dataStore = new DataStore(this);
        client = new Client();
        client.load(this);
    }

    /**
     * Закрывает все открытые экраны: каждый BaseActivity завершается по этому сигналу.
     */
    public static void exit() {
        LocalBroadcastManager.getInstance(instance).sendBroadcast(new Intent("exit-event"));
    }

    /**
     * Один идентификатор на установку, хранится в настройках.
     */
    public static String getUuid(Context context) {
        // Reads through dataStore, so this works only after onCreate. The first call makes a
        // random UUID and stores it, and every later call returns that stored value.
        String uuid = dataStore.getSetting("uuid");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            dataStore.saveSetting("uuid", uuid);
        }
        return uuid;
    }

    public static boolean isDebuggable(Context context) {
        // FLAG_DEBUGGABLE is one bit of the flags mask, so any nonzero result of the AND means a
        // debuggable build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives 0 as the version code instead of an exception.
            return 0;
        }
    }

    /**
     * Есть ли на устройстве экран, отвечающий на действие.
     */
    public static boolean canResolveIntent(Context context, String action) {
        return !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
    }

    /**
     * Истина только при первом запуске: примеры заказов добавляются один раз.
     */
    public static boolean shouldFillSampleData(Context context) {
        // Any stored value counts as already filled, not only "1".
        if (dataStore.getSetting("samples") != null) {
            return false;
        }
        dataStore.saveSetting("samples", "1");
        return true;
    }
}
