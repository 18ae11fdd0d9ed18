/*
 * Runs the client's ride-ordering screen. The user builds an order from a list of waypoints, the
 * screen fetches a route and a server-side price, submits the order, and then polls the server for
 * status and driver position, which it shows on a map. Most shared state sits in the static
 * App.order, which the waypoint adapter, the swipe callback, the date and time pickers and the
 * network callbacks all read and modify. refreshViews maps the order's status onto which layouts
 * are visible. Location comes from a GoogleApiClient connected in onCreate. Status polling runs on
 * a Timer that restoreOrderState starts and that resetOrder and onDestroy cancel.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.adapters.PlaceSuggestionAdapter;
import ua.pp.rrs.ilike.ilikeclient.b.Driver;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.b.Order.CarType;
import ua.pp.rrs.ilike.ilikeclient.b.Order.OrderStatus;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;
import ua.pp.rrs.ilike.ilikeclient.log.FontLoader;
import ua.pp.rrs.ilike.ilikeclient.log.Logger;
import ua.pp.rrs.ilike.ilikeclient.log.MapUtils;
import ua.pp.rrs.ilike.ilikeclient.web.WebCommand;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;

/**
 * Клиентский интерфейс.
 * Реализован как единый множественный Activity с использованием Fragments и Drawer.
 */
public class ActivityMain extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback {
    /**
     * Static and replaced by every onCreate; it feeds fused location updates, Places lookups in
     * lookupPlace and the suggestion adapter in showAddressDialog.
     */
    public static GoogleApiClient apiClient;
    static int pollIntervalMs = 2000;
    /**
     * Set in onCreate to the activity's framework FragmentManager, which is used to find the map
     * fragment.
     */
    static FragmentManager fragmentManager = null;
    /**
     * The first location fix since onCreate, which resets it to null; addWaypoint falls back to it
     * when no location is passed and the waypoint list is empty.
     */
    private static Location lastLocation = null;
    /**
     * Only one reverse-geocoding request is kept: addWaypoint and onLocationChanged cancel this
     * task before starting a new one.
     */
    private static MapUtils.ReverseGeocodeTask routeAddressTask;
    /**
     * Границы зоны предоставления услуг:
     */
    private static final LatLngBounds serviceAreaBounds = new LatLngBounds(
            // юго-западный угол
            new LatLng(50.147505, 28.381464),
            // северо-восточный угол
            new LatLng(50.426190, 28.962330));
    /**
     * Параметры запроса местоположения
     */
    private LocationRequest locationRequest;
    //Всплывающий прогрессо-бар
    ProgressDialog mainProgressDialog;
    /**
     * Индикатор текущего промежуточного пункта при создании заказа
     */
    static int waypointIndex;
    /**
     * Shows the status label, followed by the car and driver details once they are loaded.
     */
    TextView statusText;
    //UI: Основное окно
    private View mainLayout;
    /**
     * разметка кнопок
     */
    private View mainButtonsLayout;
    /**
     * разметка окна карты
     */
    private View mapLayout;
    /**
     * разметка времени заказа
     */
    private View orderTimeLayout;
    /**
     * разметка класса авто
     */
    private View tariffLayout;
    /**
     * разметка цены заказа
     */
    private View sumLayout;
    private View makeCallLayout;
    View makeOrderLayout;
    private View addWaypointView;
    private View callToDriverLayout;
    private View preferencesLayout;
    /**
     * разметка кнопки отмены заказа.
     */
    private View cancelOrderLayout;
    /**
     * разметка окна статуса заказа
     */
    private View orderStatusLayout;
    /**
     * разметка кнопок статуса
     */
    private View orderStatusButtonsLayout;
    private TextView orderTimeText;
    private TextView tariffText;
    private TextView sumText;
    private TextView sum2Text;
    EditText descriptionEditText;
    private RecyclerView waypointRecycler;
    /**
     * адаптер списка промежуточных пунктов
     */
    WaypointAdapter waypointAdapter;
    /**
     * Registered for "ping-event" local broadcasts in onResume and unregistered in onPause, so it
     * only receives while the activity is in the foreground.
     */
    private BroadcastReceiver mainPingReceiver = new MainPingReceiver(this);
    /**
     * Null until onMapReady; moveCameraTo checks for null, so camera moves requested before that
     * are skipped.
     */
    private GoogleMap googleMap;
    private MapFragment mapFragment;
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    TextView clientNameText;
    /**
     * Данные о водителе, назначенном на текущий заказ.
     * Обновляются в ходе выполнения заказа согласно статусу.
     */
    Driver driverInfo = null;
    /**
     * Автомобиль водителя.
     */
    Marker carMarker;
    /**
     * Таймер периодического опроса состояния заказа.
     */
    Timer statusTimer;
    /**
     * Задача расчета маршрута.
     */
    MapUtils.DirectionsTask routeTask;
    /**
     * Reset to false in every onCreate.
     */
    boolean finishPending = false;
    /**
     * Строка поиска адреса.
     */
    String placeQuery = null;
    /**
     * Period in milliseconds between PeriodicUpdateTask runs; startStatusPolling uses a first
     * delay of 0, so the first run is immediate.
     */
    Long pollInterval = 10000L;

    /**
     * Устанавливает расчетную стоимость заказа, сохраняя доплату сверх нее.
     */
    void applyCost(double cost) {
        // priceDiff is the surcharge the user added above the calculated price; it is kept across
        // recalculations. Example: price 120 and calcPrice 100 give a diff of 20, so
        // applyCost(150) sets calcPrice to 150 and price to 170. With no price set, or a price of
        // 0, the diff is 0 and price becomes the new cost.
        double priceDiff = 0;
        if (App.order.getPrice() != null && App.order.getPrice() > 0) {
            priceDiff = App.order.getPrice() - App.order.getCalcPrice();
        }
        App.order.setCalcPrice(cost);
        // A negative difference, meaning a price below the old calculated price, leaves price as
        // it was.
        if (priceDiff >= 0) {
            App.order.setPrice(priceDiff + App.order.getCalcPrice());
        }
    }

    /**
     * Отправляет запрос данных о водителе.
     */
    void requestDriverInfo(int retries, long driverId) {
        driverInfo = null;
        // driverInfo is cleared before any check, so refreshViews hides the map and the call
        // button until DriverInfoHandler supplies new data. The request is sent only while the
        // driver is on the way, waiting or transporting, and only when retries is at most 5.
        if ((App.order.getStatus().equals(OrderStatus.DRIVING) || App.order.getStatus().equals(OrderStatus.WAITING) || App.order.getStatus().equals(OrderStatus.TRANSPORTING))
                && retries <= 5) {
            // The driver id is sent as a string; the JSON put only throws for non-finite numbers,
            // so the catch only logs.
            JSONObject params = new JSONObject();
            try {
                params.put("driverId", "" + driverId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Запрашивает данные о водителе
            WebHelper.send(this, new WebCommand(12, params, "DRIVER_INFO"), new DriverInfoHandler(this));
        }
    }

    /**
     * Получает информацию о местоположении
     */
    private void storeLocation(Location location) {
        // App.currentLocation is what showCarMarker uses to frame the user together with the car.
        App.currentLocation = location;
    }

    /**
     * Устанавливает класс авто, пересчитывает стоимость заказа.
     */
    void setCarType(CarType carType) {

        // refreshViews runs first so the new tariff name shows at once; recalculateRoute then
        // clears the old distance and price and asks for a new route.
        App.order.setCarType(carType);
        refreshViews();
        recalculateRoute();
    }

    /**
     * Запрашивает у сервера стоимость заказа.
     */
    void calculatePrice(MapUtils.BooleanCallback listener, int retries) {

        // After more than 10 attempts the request is abandoned and a snackbar reports the failure;
        // its action installs EnableButtonListener.
        if (retries > 10) {
            //Показывает сообщение об ошибке
            Snackbar.make(findViewById(R.id.container), getString(R.string.cannot_calculate_price), Snackbar.LENGTH_LONG)
                    .setAction("Action", new EnableButtonListener(this)).show();
        } else {

            // The distance, city, car type code, current time in milliseconds (not the order date)
            // and located waypoints are all sent as strings.
            JSONObject params = new JSONObject();
            try {
                // The distance is divided by 1000 before it is sent. For example, 12345 is sent as
                // "12.345".
                params.put("distance", String.valueOf(App.order.getDistance() / 1000.0));
                params.put("city", String.valueOf(App.client.city));
                params.put("carType", String.valueOf(App.order.getCarType().getCode()));
                params.put("date", String.valueOf(System.currentTimeMillis()));
                JSONArray waypoints = new JSONArray();
                ArrayList<Waypoint> list = new ArrayList<>();
                // A waypoint without coordinates is allowed only in the last position, where the
                // user may still be entering it. Example: [A, B(no location), C] returns before
                // any dialog or request, while [A, B, C(no location)] sends only A and B. Because
                // the return is inside the try block, nothing is sent.
                for (int i = 0; i < App.order.getWaypoints().size(); i++) {
                    Waypoint waypoint = App.order.getWaypoints().get(i);
                    //Проверка на адрес
                    if (!waypoint.hasLocation() && i != App.order.getWaypoints().size() - 1) {
                        return;
                    }
                    if (waypoint.hasLocation()) {
                        list.add(waypoint);
                    }
                }
                //Перебор всех промежуточных пунктов
                for (Waypoint wp : list) {
                    waypoints.put(wp.toJson());
                }
                params.put("waypoints", waypoints.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Выводит прогресс о расчете
            if (mainProgressDialog != null) {
                mainProgressDialog.dismiss();
            }
            // Not cancelable, so the user waits until PriceCallback handles the reply; that
            // callback also receives the current retries count.
            mainProgressDialog = new ProgressDialog(this);
            mainProgressDialog.setMessage(getString(R.string.calculating_price));
            mainProgressDialog.setCancelable(false);
            mainProgressDialog.show();
            //Запрос на сервер
            WebHelper.send(this, new WebCommand(8, params,
                    "ORDERCOST"), new PriceCallback(this, listener, retries));
        }
    }

    /**
     * Отправляет запрос отмены заказа с учетом числа попыток.
     */
    void confirmCancelOrder(int retries) {
        // After more than 10 attempts the progress dialog is closed and the user chooses between
        // RetryDialogListener and RetryDialogCancelListener.
        if (retries > 10) {
            if (mainProgressDialog != null) {
                mainProgressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.order_cancel_request);
            builder.setMessage(R.string.cannot_cancel_order);
            builder.setNegativeButton(R.string.cancel, new RetryDialogCancelListener(this));
            builder.setPositiveButton(R.string.yes, new RetryDialogListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {

            // A dialog is created only when the field is null, so repeated attempts do not stack
            // new dialogs.
            if (mainProgressDialog == null) {
                mainProgressDialog = new ProgressDialog(this);
                mainProgressDialog.setMessage(getString(R.string.order_cancel_request));
                mainProgressDialog.setCancelable(false);
                mainProgressDialog.show();
            }
            JSONObject params = new JSONObject();
            try {
                // The order id is sent as a string; CancelOrderCallback receives retries so it can
                // hand the count on.
                params.put("id", "" + App.order.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Отправляет запрос на сервер
            WebHelper.send(this, new WebCommand(10, params, "ORDER_CANCEL"), new CancelOrderCallback(this, retries));
        }
    }

    /**
     * Задает текущие координаты на карте, параметры камеры и его угол.
     */
    private void moveCameraTo(Location location) {
        // Before onMapReady there is no map to move; onMapReady moves it to the first fix then.
        if (location != null && googleMap != null) {
            // Centers on the location with tilt 0 and keeps the map's current zoom; the bearing is
            // applied only when the location reports one, otherwise the builder's default is used.
            CameraPosition.Builder builder = new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location
                            .getLongitude())).tilt(0);
            if (location != null) {
                builder.zoom(googleMap.getCameraPosition().zoom);
            } else {
                builder.zoom(18);
            }
            if (location.hasBearing()) {
                builder.bearing(location.getBearing());
            } else if (location != null) {
                if (location.hasBearing())
                    builder.bearing(location.getBearing());
            }
            CameraPosition cameraPosition = builder.build();
            googleMap.moveCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        }
    }

    /**
     * When some app handles ACTION_DIAL, the number is opened in it prefilled and nothing is
     * dialed directly; otherwise the number is shown in a dialog so the user can dial it by hand.
     */
    void dialPhone(String phone) {
        if (App.canResolveIntent(this, Intent.ACTION_DIAL)) {
            Intent in = new Intent(Intent.ACTION_DIAL);
            in.setData(Uri.parse("tel:" + phone));
            startActivityForResult(in, 0);
        } else {
            // A number starting with 38 is reformatted for reading. Example: "380441234567"
            // becomes "(044) 1234567", because substring(2, 5) is "044" and substring(5) is
            // "1234567".
            if (phone.startsWith("38")) {
                phone = "(" + phone.substring(2, 5) + ") " + phone.substring(5);
            }
            // The second setMessage replaces the first; the dialog must be shown before
            // android.R.id.message exists, and its text is then replaced with an HTML version that
            // bolds the number in 40sp text.
            TextView messageView = (TextView) new AlertDialog.Builder(this)
                    .setMessage(R.string.ok)
                    .setCancelable(false)
                    .setNeutralButton(R.string.ok, new DismissDialogListener(this))
                    .setMessage(getString(R.string.no_dialer) + " " + phone)
                    .show()
                    .findViewById(android.R.id.message);
            messageView.setText(Html.fromHtml(getString(R.string.no_dialer) + " <b>" + phone + "</b>"));
            messageView.setTextSize(40);
        }
    }

    /**
     * Показывает диалог для ввода адреса
     */
    private void showAddressDialog(String startText) {

        // Builds a borderless address search dialog whose suggestions come from Places, limited to
        // serviceAreaBounds and the client's city.
        Dialog d = new Dialog(this);
        //Поле подсказки
        View dialogView = getLayoutInflater().inflate(R.layout.autocomplete_view, null);
        AutoCompleteTextView autoCompleteView = (AutoCompleteTextView) dialogView.findViewById(R.id.autocomplete_places);
        // Cleared so a query from an earlier dialog is not reused; the suggestion click listener
        // works with this field.
        placeQuery = null;
        //Адаптер places
        PlaceSuggestionAdapter adapter = new PlaceSuggestionAdapter(this, ActivityMain.apiClient, serviceAreaBounds, null, App.dataStore.getCity(Long.parseLong(App.client.city)));
        PlaceSuggestionClickListener placeSuggestionClickListener = new PlaceSuggestionClickListener(this, adapter);
        autoCompleteView.setAdapter(adapter);
        autoCompleteView.setOnItemClickListener(placeSuggestionClickListener);
        //Убирает заголовок
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(dialogView);

        // The dialog is placed at the top, full width, with dimming turned off so the screen
        // behind stays visible while typing.
        Window window = d.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        //Показывает диалог
        d.setOnShowListener(new SearchDialogShowListener(this, autoCompleteView, startText));
        d.show();

        // The submit button gets the dialog itself, so its listener can close the dialog after
        // handling the text.
        FloatingActionButton submitAddressFab = (FloatingActionButton) dialogView.findViewById(R.id.submitAddressFAB);
        //Кнопка добавить
        submitAddressFab.setOnClickListener(new SearchDialogDismissListener(this, autoCompleteView, d));
    }

    /**
     * Сохраняет описание заказа и запрашивает статус текущего заказа на сервере.
     */
    final void createOrder() {
        //Вводит описание заказа
        App.order.setDescription(descriptionEditText.getText().toString());
        // The description is saved before the request, so OrderCreateCallback sees it on
        // App.order.
        mainProgressDialog = new ProgressDialog(this);
        mainProgressDialog.setMessage(getString(R.string.creating_order));
        mainProgressDialog.setCancelable(false);
        mainProgressDialog.show();
        //Проверка статуса заказа
        WebHelper.send(this, new WebCommand(9, null, "CURRENT_ORDER_STATUS"), new OrderCreateCallback(this));
    }

    /**
     * Обновляет имя клиента в меню.
     */
    private void updateClientName() {

        App.client.load(this);
        clientNameText.setText(((App.client.surname == null) ? "" : App.client.surname) + " " + ((App.client.name == null) ? "" : App.client.name));
    }

    /**
     * Выход из программы.
     */
    private void exitApp() {

        App.exit();
    }

    /**
     * Запрашивает состояние и данные текущего заказа с сервера.
     */
    final void requestOrderStatus() {

        // Used by onCreate when there is no cached order; MainDataCallback handles the reply.
        showProgress(this, true, null, getString(R.string.wait_for_response));
        //Проверка статуса заказа
        WebHelper.send(this, new WebCommand(9, null, "CURRENT_ORDER_STATUS"), new MainDataCallback(this));
    }

    /**
     * Восстанавливает состояние заказа по заданному состоянию
     */
    final void restoreOrderState() {
        // refreshViews runs first, so the layouts match the cached status before polling starts.
        refreshViews();
        //Восстановление заказа
        if (App.order == null || App.order.getStatus().equals(OrderStatus.CANCELLED) || App.order.getStatus().equals(OrderStatus.CREATED)) {
            resetOrder();
        } else {

            // Any status from NEW through TRANSPORTING means the order is live, so status polling
            // starts.
            if (App.order.getStatus().equals(OrderStatus.NEW) || App.order.getStatus().equals(OrderStatus.DRIVER) || App.order.getStatus().equals(OrderStatus.DRIVING) || App.order.getStatus().equals(OrderStatus.WAITING) || App.order.getStatus().equals(OrderStatus.TRANSPORTING)) {
                startStatusPolling();
            } else {
                if (App.order.getStatus().equals(OrderStatus.CREATED)) {
                    resetOrder();
                } else if (App.order.getStatus().equals(OrderStatus.COMPLETE) || App.order.getStatus().equals(OrderStatus.CANCELLED)) {
                    // A completed order is replaced and the screen returns to drafting.
                    App.order = new Order();
                    resetOrder();
                } else {
                    // Any other status shows an unexpected-answer message and leaves the state as
                    // it is.
                    showMessage(true, this, getString(R.string.unexpected_answer), false);
                }
            }
        }
    }

    /**
     * Запускает опрос сервера на состояние заказа.
     */
    private void startStatusPolling() {

        // Only one polling timer runs; a cancelled Timer cannot be rescheduled, so a new one is
        // created each time.
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        statusTimer = new Timer();
        // PeriodicUpdateTask runs on the Timer's own thread, immediately and then every
        // pollInterval milliseconds, 10000 by default.
        statusTimer.scheduleAtFixedRate(new PeriodicUpdateTask(this), 0, pollInterval);
    }

    private void resetOrder() {
        // Replaces the shared order, refreshes the list and stops any status polling left from the
        // previous order.
        App.order = new Order();
        if (waypointAdapter != null) {
            waypointAdapter.notifyDataSetChanged();
        }
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        //Добавляет одну новую точку заказа
        if (App.order.getWaypoints().size() == 0) {
            // Adds a starting point: it is reverse-geocoded from lastLocation when a fix is known,
            // and added empty otherwise.
            addWaypoint(null, new MainReloadCallback(this));
        }
    }

    /**
     * Отображает диалог для отмены заказа.
     */
    final void showCancelDialog() {

        // "No" goes to CancelDialogListener and "Yes" to CancelOrderDialogListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.order_cancel_request);
        builder.setMessage(R.string.order_cancel_question);
        builder.setNegativeButton(R.string.no, new CancelDialogListener(this));
        builder.setPositiveButton(R.string.yes, new CancelOrderDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Звонок водителю.
     */
    final void callDriver() {

        // driverInfo must be non-null here; refreshViews shows the call-driver button only when
        // driverInfo is set.
        dialPhone("+" + driverInfo.getPhone());
    }

    /**
     * Обновляет интерфейс в соответствии с заказом
     */
    final void refreshViews() {

        // Guarantees an order exists, so the reads below cannot hit a null App.order.
        if (App.order == null) { App.order = new Order(); }
        //Проверка за адаптером
        if (waypointAdapter == null) {

            //Новый адаптер промежуточных пунктов
            waypointAdapter = new WaypointAdapter(this);
            // The swipe helper is attached whenever an adapter is created, so drag and swipe work
            // with the new adapter as well.
            SwipeCallback swipeCallback = new SwipeCallback(waypointAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(waypointRecycler);
            waypointRecycler.setAdapter(waypointAdapter);
        }
        tariffText.setText(App.order.getCarType().getName());
        //Цены
        if (App.order != null && App.order.getCalcPrice() != null && App.order.getPrice() != null && !App.order.getPrice().equals(App.order.getCalcPrice())) {
            double pdiff = App.order.getPrice() - App.order.getCalcPrice();
            sumText.setText(Html.fromHtml(Math.round((App.order.getCalcPrice() != null) ? App.order.getCalcPrice() : 0) + "<small>" + "+" + Math.round(pdiff) + getString(R.string.uah) + "</small>"));
            sum2Text.setText(Html.fromHtml(Math.round((App.order.getCalcPrice() != null) ? App.order.getCalcPrice() : 0) + "<small>" + "+" + Math.round(pdiff) + getString(R.string.uah) + "</small>"));
        } else {
            sumText.setText(Html.fromHtml(Math.round((App.order.getCalcPrice() != null) ? App.order.getCalcPrice() : 0) + "<small>" + getString(R.string.uah) + "</small>"));
            sum2Text.setText(Html.fromHtml(Math.round((App.order.getCalcPrice() != null) ? App.order.getCalcPrice() : 0) + "<small>" + getString(R.string.uah) + "</small>"));
        }

        // An order date less than 7 minutes (420000 ms) ahead shows "now"; this includes 0 and
        // past dates. Later dates show as day.month above hour:minute.
        Calendar c = Calendar.getInstance();
        //Время, на которое заказывается авто
        if ((App.order.getOrderDate() - c.getTimeInMillis()) < 420000L) {
            orderTimeText.setText(R.string.now);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM\nHH:mm", Locale.getDefault());
            orderTimeText.setText(sdf.format(App.order.getOrderDate()));
        }

        // Live statuses hide the editing controls; the map and the call-driver button appear only
        // once driverInfo is set.
        if (App.order.getStatus().equals(OrderStatus.NEW) || App.order.getStatus().equals(OrderStatus.DRIVER) || App.order.getStatus().equals(OrderStatus.DRIVING) || App.order.getStatus().equals(OrderStatus.WAITING) || App.order.getStatus().equals(OrderStatus.TRANSPORTING)) {
            descriptionEditText.setVisibility(View.GONE);
            addWaypointView.setVisibility(View.GONE);
            if (App.order.getStatus().equals(OrderStatus.NEW) || App.order.getStatus().equals(OrderStatus.CANCELLED) || App.order.getStatus().equals(OrderStatus.COMPLETE) || driverInfo == null) {
                mapLayout.setVisibility(View.GONE);
                callToDriverLayout.setVisibility(View.GONE);
            } else {
                mapLayout.setVisibility(View.VISIBLE);
                callToDriverLayout.setVisibility(View.VISIBLE);
            }
            mainButtonsLayout.setVisibility(View.GONE);
            orderStatusLayout.setVisibility(View.VISIBLE);
            orderStatusButtonsLayout.setVisibility(View.VISIBLE);
            // Redraws the car marker on each refresh, so the camera follows the latest driver
            // position.
            showCarMarker();
        } else if (App.order.getStatus().equals(OrderStatus.CREATED)) {
            descriptionEditText.setVisibility(View.VISIBLE);
            addWaypointView.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.GONE);
            mainButtonsLayout.setVisibility(View.VISIBLE);
            orderStatusLayout.setVisibility(View.GONE);
            orderStatusButtonsLayout.setVisibility(View.GONE);
        }
        String carInfo = "";
        //Информация о авто
        if (driverInfo != null && driverInfo.loaded) {
            carInfo = ": " + driverInfo.getCarBrand() + " " + driverInfo.getCarModel() + " " + driverInfo.getCarColor() + ", " + driverInfo.getCarNumber() + ", " + driverInfo.getName();
            if (driverInfo.getPhone() != null && !driverInfo.getPhone().isEmpty()) {
                //Вызов водителя
                callToDriverLayout.setVisibility(View.VISIBLE);
            } else {
                callToDriverLayout.setVisibility(View.GONE);
            }
        }
        statusText.setText(App.order.getStatus().getLabel() + carInfo);
        // The client's name is reloaded on every refresh.
        updateClientName();
    }

    /**
     * Запрашивает новый маршрут и обрабатывает ответ.
     */
    final void recalculateRoute() {

        // Cancelling the running route request keeps a late reply from overwriting the new route.
        if (routeTask != null) {
            //Отменяет маршрут
            routeTask.cancel(true);
        }
        //Убирает цены и маршрут
        App.order.setPolyline(null);
        App.order.setDistance(0L);
        App.order.setDuration(0L);
        //Пересчитывает стоиость
        applyCost(0);
        refreshViews();
        // The dialog is closed before the checks, so an early return leaves no dialog on screen.
        if (mainProgressDialog != null) {
            mainProgressDialog.dismiss();
        }
        // A route needs at least two waypoints; with one or none only the cleared values are
        // shown.
        if (App.order.getWaypoints() != null && App.order.getWaypoints().size() > 1) {
            //Пересчитывает
            ArrayList<Waypoint> list = new ArrayList<>();
            // Same rule as in calculatePrice: an unlocated waypoint before the last one returns
            // without requesting a route.
            for (int i = 0; i < App.order
                    .getWaypoints().size(); i++) {
                Waypoint waypoint = App.order
                        .getWaypoints().get(i);
                if (!waypoint.hasLocation()
                        && i != App.order
                        .getWaypoints().size() - 1) {
                    return;
                }
                if (waypoint.hasLocation()) {
                    list.add(waypoint);
                }
            }
            //Создает диалог прогресса
            mainProgressDialog = new ProgressDialog(this);
            mainProgressDialog.setMessage(getString(R.string.calculating_route));
            mainProgressDialog.setCancelable(false);
            mainProgressDialog.show();
            // Задача расчета маршрута
            routeTask = new MapUtils.DirectionsTask(this, list, new RouteResponseHandler(this));
            routeTask.execute();
        }
    }

    /**
     * Получение данных о состоянии заказа
     */
    final void refreshOrderStatus() {

        // Each call asks the server for this order's status, handled by OrderStatusHandler.
        JSONObject params = new JSONObject();
        try {
            params.put("orderId", "" + App.order.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Проверка заказа
        WebHelper.send(this, new WebCommand(9, params, "CURRENT_ORDER_STATUS"), new OrderStatusHandler(this));

        // The driver's car position is also requested when the status code is above DRIVER's code
        // and a driver id is set; LocationHandler handles the reply.
        if (App.order != null && App.order.getStatus().getCode() > OrderStatus.DRIVER.getCode() && App.order.getDriverId() > 0) {
            params = new JSONObject();
            try {
                params.put("driverId", "" + App.order.getDriverId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebHelper.send(this, new WebCommand(7, params, "MY_CAR_INFO"), new LocationHandler(this));
        }
    }

    /**
     * A system notification is built only while the activity is in the background, but the
     * snackbar below is shown either way.
     */
    final void showStatusNotification() {
        if (!isForeground) {

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.logo)
                    .setLargeIcon(
                            Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeResource(
                                            getResources(),
                                            R.drawable.logo),
                                    (int) getResources()
                                            .getDimension(
                                                    android.R.dimen.notification_large_icon_width),
                                    (int) getResources().getDimension(
                                            android.R.dimen.notification_large_icon_height),
                                    false))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(
                            getString(R.string.order_status_changed, App.order.getStatus()
                                    .toString()));
            // The task stack makes tapping the notification open ActivityMain with its parent
            // stack.
            Intent resultIntent = new Intent(this, ActivityMain.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(ActivityMain.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            notification.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id makes each new status notification replace the last one; onResume
            // cancels the same id.
            mNotificationManager.notify(32986492, notification.build());
        }
        // The indefinite snackbar stays until the user presses OK, which runs
        // CancelNotificationListener.
        Snackbar.make(getMainLayout(), App.order.getStatus().toString(), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.ok), new CancelNotificationListener(this)).show();
    }

    /**
     * With no address given, the full overload either reverse-geocodes the location or adds an
     * empty waypoint.
     */
    public void addWaypoint(Location location, Callback onComplete) {
        addWaypoint(location, onComplete, null, null);
    }

    /**
     * Добавляет путевую точку по адресу или координатам местоположения.
     * В случае отсутствия адреса он определяется обратным геокодированием.
     *
     * @param location         Местоположение.
     * @param onComplete       Завершение.
     * @param address          Адрес.
     * @param formattedAddress Форматированный адрес.
     */
    public void addWaypoint(Location location, Callback onComplete, String address, String formattedAddress) {
        // Three cases: a known address is added at once; a location, or an empty list with
        // lastLocation known, is reverse-geocoded first; anything else adds an empty waypoint.
        Waypoint newWp = new Waypoint();
        // With an address, location must be non-null because its coordinates are read directly;
        // onComplete runs synchronously.
        if (address != null || formattedAddress != null) {
            newWp.setAddress(address);
            newWp.setFormattedAddress(formattedAddress);
            newWp.setLatitude(location.getLatitude());
            newWp.setLongitude(location.getLongitude());
            //Добавляет точку в список
            waypointAdapter.addWaypoint(newWp);
            waypointAdapter.notifyDataSetChanged();
            if (onComplete != null) {
                onComplete.onComplete();
            }
        } else {
            // An explicit location takes precedence over lastLocation; lastLocation is used only
            // for the very first waypoint.
            if (location != null || (lastLocation != null && App.order.getWaypoints().size() == 0)) {
                // AddressResolveCallback receives newWp and onComplete, so both the add and the
                // completion happen after geocoding.
                if (routeAddressTask != null) {
                    routeAddressTask.cancel(true);
                }
                //Обратное геокодирование
                routeAddressTask = new MapUtils.ReverseGeocodeTask(this,
                        new LatLng((location != null) ? location.getLatitude() : lastLocation.getLatitude(), (location != null) ? location.getLongitude() : lastLocation.getLongitude()),
                        new AddressResolveCallback(this, newWp, onComplete));
                routeAddressTask.execute();
            } else {
                // An empty waypoint has no coordinates; recalculateRoute and calculatePrice accept
                // it only in the last position.
                waypointAdapter.addWaypoint(newWp);
                waypointAdapter.notifyDataSetChanged();
                if (onComplete != null) {
                    onComplete.onComplete();
                }
            }
        }
    }

    //Запрашивает данные места по его идентификатору
    void lookupPlace(String placeId) {

        // The place details arrive asynchronously in PlaceQueryCallback.
        Places.GeoDataApi.getPlaceById(apiClient, placeId).setResultCallback(new PlaceQueryCallback(this));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // R.id.main does nothing because this screen is already showing; history and tariffs open
        // their activities, and exit calls App.exit.
        int id = item.getItemId();
        if (id == R.id.main) {

        } else if (id == R.id.history) {
            Intent intent = new Intent(this, ActivityOrderHistory.class);
            startActivity(intent);
        } else if (id == R.id.tariffs) {
            Intent intent = new Intent(this, ActivityTariffs.class);
            startActivity(intent);
        } else if (id == R.id.exit) {
            App.exit();
        }
        // The drawer closes in every case, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Возвращает фрагмент главного окна.
     */
    View getMainLayout() {
        // Used as the anchor view for snackbars.
        return mainLayout;
    }

    // Местоположение автомобиля на карте
    public void showCarMarker() {

        // Removing the previous marker keeps at most one car marker on the map.
        if (carMarker != null) {
            carMarker.remove();
        }
        // A latitude or longitude of exactly 0 is treated as no known position, so no marker is
        // drawn.
        if (driverInfo != null && driverInfo.location != null && driverInfo.location.longitude != 0 && driverInfo.location.latitude != 0) {
            carMarker = MapUtils.createMarker(this, googleMap, driverInfo.location, getString(R.string.my_car_location), -1, true);
            // The camera bounds cover the car and, when known, the user's own location.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(carMarker.getPosition());
            if (App.currentLocation != null) {
                builder.include(new LatLng(App.currentLocation.getLatitude(), App.currentLocation.getLongitude()));
            }
            try {
                // Passing the screen size lets newLatLngBounds work before the map has a layout;
                // if it throws IllegalArgumentException, the stack trace is printed and the camera
                // stays where it is.
                CameraUpdate yourLocation = CameraUpdateFactory.newLatLngBounds(builder.build(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 10);
                googleMap.animateCamera(yourLocation, 100, null);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Обрабатывает нажатие кнопки назад.
     */
    @Override
    public void onBackPressed() {
        // The local EVENT_BACK_PRESSED broadcast is sent before the back handling below, and the
        // drawer is closed.
        Intent mIntent = new Intent("EVENT_BACK_PRESSED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
        drawerLayout.closeDrawers();
        // With more than one back stack entry on the framework FragmentManager, back only pops the
        // top entry.
        if (this.getFragmentManager().getBackStackEntryCount() > 1) {
            this.getFragmentManager().popBackStack();
        } else {
            // Exit needs two presses: the first sets busy, shows a toast and posts
            // MainUnblockRunnable after 2000 ms; a press while busy is still set exits.
            if (busy) {
                exitApp();
                super.onBackPressed();
            } else {
                busy = true;
                Toast.makeText(this, getString(R.string.press_twice_to_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new MainUnblockRunnable(this), 2000);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The drawer toggle must see configuration changes to keep its indicator correct.
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Обрабатывает сигнал установки соединения с LocationServices
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Without fine or coarse location permission this returns without updates; no permission
        // request is made here.
        Logger.logInfo(this, "ActivityMain", "Location services connected.");
        try {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Updates go to onLocationChanged; IllegalStateException, thrown when the client is
            // not connected, also ends the method without updates.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        } catch (IllegalStateException e) {
            return;
        }
        // The last known fix only fills App.currentLocation; it does not set lastLocation or move
        // the camera.
        Location loc = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (loc != null) {
            storeLocation(loc);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.logInfo(this, "ActivityMain", "Location services onConnectionFailed");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.logInfo(this, "ActivityMain", "Location services suspended. Please reconnect.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the action bar's home button; syncState runs again in
        // onPostCreate.
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView = (NavigationView) drawerLayout.findViewById(R.id.nav_view);

        // The header is inflated and added by hand, and the client name view is taken from it.
        View headerNav =
                getLayoutInflater().inflate(R.layout.nav_header_activity_main, null, false);
        navigationView.addHeaderView(headerNav);
        navigationView.setNavigationItemSelectedListener(this);
        clientNameText = (TextView) headerNav.findViewById(R.id.clientNameTV);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Connecting is asynchronous; the result arrives in onConnected or onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
        apiClient.connect();

        // Параметры запроса изменения местоположения
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000) // Обновление с интервалом 10 секунд
                .setFastestInterval(10 * 1000)
                .setSmallestDisplacement(2); // 2 метра
        //------------------Основное окно (кнопки заказов)-------------
        mainLayout = findViewById(R.id.mainRL);
        // Each part of the order form gets its own click listener, all holding this activity.
        mainButtonsLayout = findViewById(R.id.mainButtonsLL);
        mainButtonsLayout.setOnClickListener(new MainButtonsClickListener(this));
        mapLayout = findViewById(R.id.mapLL);
        mapLayout.setVisibility(View.GONE);
        // Hidden until refreshViews finds a live order with driver data.
        mapLayout.setOnClickListener(new EmptyClickListener(this));
        orderTimeLayout = findViewById(R.id.orderTimeLL);
        //Смена времени
        orderTimeLayout.setOnClickListener(new DatePickerClickListener(this));
        tariffLayout = findViewById(R.id.tariffLL);
        tariffLayout.setOnClickListener(new TariffClickListener(this));
        sumLayout = findViewById(R.id.sumLL);
        sumLayout.setOnClickListener(new AddSumClickListener(this));
        makeCallLayout = findViewById(R.id.makeCallLL);
        makeCallLayout.setOnClickListener(new CallDispatcherClickListener(this));
        callToDriverLayout = findViewById(R.id.callToDriverLL);
        callToDriverLayout.setOnClickListener(new CallDriverClickListener(this));
        preferencesLayout = findViewById(R.id.preferencesLL);
        preferencesLayout.setOnClickListener(new ShowDialogClickListener(this));
        makeOrderLayout = findViewById(R.id.makeOrderLL);
        makeOrderLayout.setOnClickListener(new MakeOrderClickListener(this));
        addWaypointView = findViewById(R.id.addWaypointLL);
        addWaypointView.setOnClickListener(new AddWaypointClickListener(this));
        orderTimeText = (TextView) findViewById(R.id.orderTimeTV);
        tariffText = (TextView) findViewById(R.id.tariffTV);
        sumText = (TextView) findViewById(R.id.sumTV);
        sum2Text = (TextView) findViewById(R.id.sum2TV);
        // Контроль ввода для поля комментария
        descriptionEditText = (EditText) findViewById(R.id.orderDescriptionET);
        descriptionEditText.addTextChangedListener(new OrderDescriptionWatcher(this));
        //------------------Окно заказа-------------
        statusText = (TextView) findViewById(R.id.statusTV);
        cancelOrderLayout = findViewById(R.id.cancelOrderLL);
        cancelOrderLayout.setOnClickListener(new CancelOrderClickListener(this));
        orderStatusLayout = findViewById(R.id.orderStatusLL);
        orderStatusButtonsLayout = findViewById(R.id.orderStatusButtonsLL);
        //---------------Карта-------------------
        fragmentManager = getFragmentManager();
        mapFragment = (MapFragment) fragmentManager.findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        //----<Список мест>---------------------------------------------------------------
        finishPending = false;
        // Resetting lastLocation makes the next fix count as the first, which sets the start
        // address and moves the camera.
        lastLocation = null;
        //----<Маршрут>------------------------------------------------------------
        waypointRecycler = (RecyclerView) findViewById(R.id.waypointRV);
        waypointRecycler.setHasFixedSize(false);
        //Добавляет LinearLayout
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this);
        //Установка LayoutManager
        waypointRecycler.setLayoutManager(linearLayoutManager);
        //Переход к адаптеру
        waypointAdapter = new WaypointAdapter(this);

        SwipeCallback swipeCallback = new SwipeCallback(waypointAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(waypointRecycler);
        waypointRecycler.setAdapter(waypointAdapter);
        // With no cached order the server is asked for the current one; otherwise the state in the
        // static App.order, kept while the process lives, is restored.
        if (App.order == null) {
            requestOrderStatus();
        } else {
            restoreOrderState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the action bar shows only the drawer toggle.
        return true;
    }

    /**
     * Освобождение ресурсов при уничтожении Activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates are removed and the client disconnected only when it is connected.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        // Status polling ends with the screen; the next onCreate restarts it for an active order.
        if (statusTimer != null) {
            statusTimer.cancel();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix updates App.currentLocation and dismisses any open progress dialog, including
        // price and route dialogs.
        storeLocation(location);
        if (mainProgressDialog != null) {
            mainProgressDialog.dismiss();
        }
        // Only the first fix since onCreate sets lastLocation, fills an empty start address and
        // moves the camera; later fixes do neither.
        if (lastLocation == null) {
            lastLocation = location;
            // Reverse geocoding runs only when a first waypoint exists and still has no address;
            // StartAddressCallback handles the result.
            if (App.order.getWaypoints().size() > 0 && App.order.getWaypoints().get(0).getAddress() == null) {
                if (routeAddressTask != null) {
                    routeAddressTask.cancel(true);
                }
                //Геокодирование
                routeAddressTask = new MapUtils.ReverseGeocodeTask(this, new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), new StartAddressCallback(this));
                routeAddressTask.execute();
            }
            // Перемещается камера
            moveCameraTo(location);
        }
    }

    /**
     * Обрабатывает сигнал готовности картографического API
     */
    @Override
    public void onMapReady(final GoogleMap map) {
        // The map reference is stored first, so moveCameraTo below can use it.
        this.googleMap = map;
        // A first fix that came before the map is shown now.
        moveCameraTo(lastLocation);
        // The map settings are applied only when a location permission is granted, because
        // setMyLocationEnabled requires one.
        if (this.googleMap != null && App.order != null) {
            Logger.logDebug(this, "MAP", "===================READY");
            //Отображает местоположение.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.setTrafficEnabled(false);
            }
        } else {
            Logger.logDebug(this, "MAP", "map or order is null");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes the home button to open and close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restoration makes the drawer indicator match the drawer's actual state.
        drawerToggle.syncState();
    }

    /**
     * Does not call super, so no view state is restored from the bundle; the order state comes
     * from App.order instead.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * При активизации основной activity.
     */
    @Override
    protected void onResume() {
        // Clears the status notification by the same id that showStatusNotification uses.
        super.onResume();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(32986492);
        // The receiver is registered each time the activity resumes and unregistered on pause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mainPingReceiver, new IntentFilter("ping-event"));
        // An order being drafted gets a fresh route on every resume, for example after returning
        // from another activity.
        refreshViews();
        if (App.order.getStatus().equals(OrderStatus.CREATED)) {
            recalculateRoute();
        }
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mainPingReceiver);
        super.onPause();
    }

    /**
     * Saves nothing to the bundle; the order state lives in App.order.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Completion hook for addWaypoint; it runs synchronously or after reverse geocoding.
     */
    interface Callback {
        void onComplete();
    }


    /**
     * Адаптер вывода списка промежуточных пунктов в Рекуклер вью.
     */
    public class WaypointAdapter extends RecyclerView.Adapter {

        /**
         * Used for the string resources and the light typeface in each holder.
         */
        private Activity activity = null;

        public WaypointAdapter(Activity activity) {
            this.activity = activity;

        }

        @Override
        public int getItemCount() {

            // Reads App.order's list directly, not a copy, so any change to that list must be
            // followed by a notify call.
            return App.order.getWaypoints().size();
        }

        public WaypointHolder createHolder(
                ViewGroup parent, int viewType) {
            View waypointView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.waypoint_item, parent, false);
            // Возвращает новый ViewHolder.
            return new WaypointHolder(waypointView);
        }

        @Override
        public void onBindViewHolder(
                RecyclerView.ViewHolder holder, int position) {
            bindHolder((WaypointHolder) holder, position);
        }

        public void bindHolder(
                WaypointHolder holder, int position) {
            // Position 0 is labelled "from", the last position "to", and positions in between
            // "through". Example: three waypoints read from, through, to; a single waypoint reads
            // from.
            holder.titleText.setText(App.order
                    .getWaypoints().get(position).getAddress());
            if (position == 0) {
                //"из -"
                holder.directionText.setText(activity.getString(R.string.from));
            } else if (position < App.order
                    .getWaypoints().size() - 1) {
                //"через"
                holder.directionText.setText(activity.getString(R.string.through));
            } else {
                //"в -"
                holder.directionText.setText(activity.getString(R.string.to));
            }
        }

        /**
         * Appends the waypoint and sets its priority to its index; callers still call
         * notifyDataSetChanged so the direction labels update.
         */
        public void addWaypoint(Waypoint waypoint) {
            App.order
                    .getWaypoints().add(waypoint);
            //Добавляет новую путевую точку
            App.order
                    .getWaypoints().get(
                    App.order
                            .getWaypoints().size() - 1)
                    .setPriority(App.order
                            .getWaypoints().size() - 1);
            notifyItemInserted(App.order
                    .getWaypoints().size() - 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Moves an item by adjacent swaps. Example: from 0 to 2 in [A, B, C] swaps positions 0 and
         * 1, then 1 and 2, giving [B, C, A]. Priorities are then renumbered to match the indexes.
         */
        public boolean swapWaypoints(int fromPosition, int toPosition) {

            if (fromPosition < toPosition) {
                //Переставка
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(App.order.getWaypoints(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(App.order.getWaypoints(), i, i - 1);
                }
            }
            for (int i = 0; i < App.order.getWaypoints().size(); i++) {
                App.order.getWaypoints().get(i).setPriority(i);
            }
            // notifyItemMoved animates the move, and the full refresh updates the direction labels
            // of all rows.
            notifyItemMoved(fromPosition, toPosition);
            notifyDataSetChanged();
            return true;
        }

        /**
         * Removes the waypoint, renumbers the remaining priorities and recalculates the route.
         */
        public void removeWaypoint(int position) {
            App.order.getWaypoints().remove(position);
            notifyDataSetChanged();
            if (App.order.getWaypoints() != null && App.order.getWaypoints().size() > 0) {
                for (int i = 0; i < App.order.getWaypoints().size(); i++) {
                    App.order.getWaypoints().get(i).setPriority(i);
                }
            }

            recalculateRoute();
        }

        /**
         * Клетка списка промежут-ых пунктов.
         */
        public class WaypointHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView titleText;
            public TextView directionText;
            public View waypointLayout;

            public WaypointHolder(View waypointView) {

                super(waypointView);
                titleText = (TextView) waypointView
                        .findViewById(R.id.waypointTV);
                directionText = (TextView) waypointView
                        .findViewById(R.id.directionTV);
                // A new light typeface is created for every holder.
                directionText.setTypeface(FontLoader.createLightTypeface(activity));
                waypointLayout = waypointView.findViewById(R.id.waypointRL);
                waypointView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Waypoints can be edited only while the order is being drafted; waypointIndex
                // records which position the address dialog will change.
                if (App.order.getStatus().equals(OrderStatus.CREATED)) {

                    waypointIndex = getAdapterPosition();
                    // A position past the end of the list opens the dialog with no start text.
                    String address = (App.order
                            .getWaypoints().size() > waypointIndex) ? App.order
                            .getWaypoints().get(waypointIndex).getAddress() : null;
                    showAddressDialog(address);
                }
            }
        }
    }

    public static class SwipeCallback extends ItemTouchHelper.Callback {

        /**
         * Changes go through the adapter, so the list, priorities and route stay in step.
         */
        private final WaypointAdapter adapter;

        public SwipeCallback(WaypointAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // перетаскивание вверх/вниз; смахивание только при создании заказа с несколькими точками
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // Dragging is allowed in any status, but a swipe can remove a waypoint only while
            // drafting and only when more than one remains.
            int swipeFlags = (adapter.getItemCount() > 1 && App.order != null && App.order.getStatus().equals(OrderStatus.CREATED)) ? ItemTouchHelper.START | ItemTouchHelper.END
                    : 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Each drag step reorders App.order's list immediately.
            adapter.swapWaypoints(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // removeWaypoint also recalculates the route.
            adapter.removeWaypoint(viewHolder.getAdapterPosition());
            adapter.notifyDataSetChanged();
        }
    }

    public static class DatePickerFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

        /**
         * The values the dialog opened with; onDateSet compares the chosen date against them.
         */
        int year;
        int month;
        int day;

        DateTimeListener listener;

        public void setListener(DateTimeListener listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            //Время заказа
            Calendar now = Calendar.getInstance();
            // The dialog opens on the order date, or on now plus 7 minutes (420000 ms) if the
            // order date is earlier.
            if (App.order.getOrderDate() < now.getTimeInMillis() + 420000L) {
                now.setTimeInMillis(now.getTimeInMillis() + 420000L);
            } else {
                now.setTimeInMillis(App.order.getOrderDate());
            }
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year,
                    month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            // A changed date sets the order to that day with the current time of day, because
            // Calendar.getInstance carries the present hours; an unchanged date leaves the order
            // date as it is.
            if (view.isShown()) {
                if (year != this.year || month != this.month || day != this.day) {
                    Calendar selDate = Calendar.getInstance();
                    selDate.set(year, month, day);
                    App.order.setOrderDate(selDate.getTimeInMillis());
                }
                // The time picker opens next with the same listener, so the listener is notified
                // only once a time is set.
                TimePickerFragment timeFragment = new TimePickerFragment();
                timeFragment.setListener(listener);
                timeFragment.show(getFragmentManager(), "timePicker");
            }
        }
    }

    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        DateTimeListener listener;

        /**
         * Kept from onCreateDialog so onTimeSet can reuse its date.
         */
        Calendar c;

        public void setListener(DateTimeListener listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Текущее время, используемое для по умолчанию
            c = Calendar.getInstance();
            //Задает время заказа
            if (App.order.getOrderDate() < c.getTimeInMillis() + 420000L) {
                c.setTimeInMillis(c.getTimeInMillis() + 420000L);
            } else {
                c.setTimeInMillis(App.order.getOrderDate());
            }
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            return new TimePickerDialog(getActivity(), this, hour,
                    minute, android.text.format.DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // Keeps c's date and replaces only the hour and minute; the seconds stay as they were.
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hour, minute);
            // A time later than 7 minutes ago is kept, and anything older resets the date to 0,
            // which refreshViews shows as "now". Example: at 12:00, 11:58 is kept (11:58 plus 7
            // minutes is 12:05) and 11:50 becomes 0.
            if (Calendar.getInstance().getTimeInMillis() < c.getTimeInMillis() + 420000L) {
                App.order.setOrderDate(c.getTimeInMillis());
            } else {
                App.order.setOrderDate(0L);
            }
            // The listener is notified in both cases.
            listener.onDateTimeChanged();
        }
    }

    public interface DateTimeListener {
        void onDateTimeChanged();
    }

    public class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * One reusable buffer: index 0 holds the last measured width and index 1 the height, both
         * including margins.
         */
        private int[] measuredSize = new int[2];

        /**
         * Gets a real view from the recycler, measures it with the manager's padding and the
         * view's own layout params, records its size with margins and hands the view back.
         */
        private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                  int heightSpec,
                                  int[] measuredDimension) {
            View view = recycler.getViewForPosition(position);

            if (view != null) {
                RecyclerView.LayoutParams p =
                        (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] =
                        view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] =
                        view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            }
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // Measures every item to size the list to its content: sizes add up along the
            // orientation, and the cross-axis size comes from the first item. Example: three
            // vertical items 60 pixels tall give a height of 180.
            int width = 0;
            int height = 0;
            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int heightMode = View.MeasureSpec.getMode(heightSpec);
            int widthSize = View.MeasureSpec.getSize(widthSpec);
            int heightSize = View.MeasureSpec.getSize(heightSpec);
            for (int i = 0; i < getItemCount(); i++) {
                measureChild(recycler, i,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
                if (getOrientation() == HORIZONTAL) {
                    width += measuredSize[0];
                    if (i == 0) {
                        height = measuredSize[1];
                    }
                } else {
                    height += measuredSize[1];
                    if (i == 0) {
                        width = measuredSize[0];
                    }
                }
            }
            // An EXACTLY spec replaces the computed size with the given size; AT_MOST and
            // UNSPECIFIED keep the summed size, even when it is larger than an AT_MOST limit.
            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
            }
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:

            }
            setMeasuredDimension(width, height);
        }
    }
}
