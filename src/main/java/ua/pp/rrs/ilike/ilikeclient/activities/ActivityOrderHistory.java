/*
 * Shows the stored order history as a list whose rows can be swiped. onCreate inflates the layout,
 * finds the RecyclerView and gives it a LinearLayoutManager. When App.shouldFillSampleData allows,
 * it first saves five fixed sample orders through App.dataStore, and only then does init read the
 * stored orders back. setupList wraps those orders in an OrderHistoryAdapter, attaches an
 * ItemTouchHelper driven by the adapter's SwipeCallback, and replaces the action bar subtitle. The
 * two fields are shared between onCreate and setupList, so the view must be looked up before init
 * runs.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.adapters.OrderHistoryAdapter;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;

public class ActivityOrderHistory extends BaseActivity{
    /**
     * Created in setupList and passed to SwipeCallback, so the swipe handler and the displayed
     * list work on the same adapter instance.
     */
    OrderHistoryAdapter adapter;
    /**
     * Assigned in onCreate before init is called; setupList uses it without a null check.
     */
    RecyclerView orderHistoryList;
    private void init(){
        setupList();
    }
    private void setupList(){
        // Read from the data store on every onCreate, after addSampleOrders has written to it, so
        // newly saved samples appear in the first listing. CopyOnWriteArrayList iterators work on
        // a snapshot, so removing elements during iteration does not throw
        // ConcurrentModificationException.
        CopyOnWriteArrayList<Order> list = App.dataStore.getOrders(null);
        // Besides the orders, the adapter receives the activity and the RecyclerView it is shown
        // in.
        adapter = new OrderHistoryAdapter(list, this, orderHistoryList);
        OrderHistoryAdapter.SwipeCallback callback = new OrderHistoryAdapter.SwipeCallback(adapter);
        // ItemTouchHelper forwards swipe gestures on rows to the callback; it has to be attached
        // to the same RecyclerView that displays this adapter.
        new ItemTouchHelper(callback).attachToRecyclerView(orderHistoryList);
        orderHistoryList.setAdapter(adapter);
        // The hint is shown on every onCreate, including when a configuration change recreates the
        // activity.
        Toast.makeText(this, getString(R.string.slide_to_delete), Toast.LENGTH_LONG).show();
        // This runs after onCreate set the subtitle to the recents string, so the fixed text set
        // here is the one that remains visible.
        setAddressSubtitle();
    }
    private void setAddressSubtitle(){
        // The action bar is used without a null check, so the activity theme must provide one; the
        // text is a literal rather than a string resource.
        getSupportActionBar().setSubtitle("Адреса поездок");
    }
    /**
     * When App.shouldFillSampleData(this) returns true, saves five hardcoded orders with two,
     * three, three, four and four waypoints. The method is called on every onCreate, so whether
     * the samples are written again each time depends on that check.
     */
    private void addSampleOrders(){
        if (App.shouldFillSampleData(this)){
            Order o = new Order();
            // The clock value becomes both the order id and each waypoint's orderId, which ties
            // the waypoints to their order.
            long id = System.currentTimeMillis();
            ArrayList<Waypoint> wps = new ArrayList<>();
            Waypoint wp = new Waypoint();
            // Waypoint ids are zero-based positions in the route, here 0 and 1 for this two-stop
            // order.
            wp.setId(0L);
            wp.setLatitude(50.266557);
            wp.setLongitude(28.687913);
            wp.setFormattedAddress("вул. Київська, 77, Житомир, Житомирська область");
            wp.setAddress("вул. Київська, 77");
            wp.setOrderId(id);
            wps.add(wp);
            wp = new Waypoint();
            wp.setId(1L);
            wp.setLatitude(50.263421);
            wp.setLongitude(28.672132);
            wp.setFormattedAddress("вул. Котовського, 35, Житомир, Житомирська область");
            wp.setAddress("вул. Котовського, 35");
            wp.setOrderId(id);
            wps.add(wp);
            o.setWaypoints(wps);
            o.setId(id);
            // A failed save is only printed, and the method goes on to build and save the next
            // order.
            try {
                App.dataStore.saveOrder(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
            o = new Order();
            // The id is read from the clock again for each order; orders built within the same
            // millisecond get the same value.
            id = System.currentTimeMillis();
            wps = new ArrayList<>();
            wp = new Waypoint();
            wp.setId(0L);
            wp.setLatitude(50.266557);
            wp.setLongitude(28.687913);
            wp.setFormattedAddress("вул. Київська, 77, Житомир, Житомирська область");
            wp.setAddress("вул. Київська, 77");
            wp.setOrderId(id);
            wps.add(wp);
            wp = new Waypoint();
            wp.setId(1L);
            wp.setLatitude(50.260055);
            wp.setLongitude(28.661663);
            wp.setFormattedAddress("вул. Щорса, 19, Житомир, Житомирська область");
            wp.setAddress("вул. Щорса, 19");
            wp.setOrderId(id);
            wps.add(wp);
            wp = new Waypoint();
            wp.setId(2L);
            wp.setLatitude(50.263421);
            wp.setLongitude(28.672132);
            wp.setFormattedAddress("вул. Котовського, 35, Житомир, Житомирська область");
            wp.setAddress("вул. Котовського, 35");
            wp.setOrderId(id);
            wps.add(wp);
            o.setWaypoints(wps);
            wp.setOrderId(id);
            o.setId(id);
            try {
                App.dataStore.saveOrder(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
            o = new Order();
            id = System.currentTimeMillis();
            wps = new ArrayList<>();
            wp = new Waypoint();
            wp.setId(0L);
            wp.setLatitude(50.266557);
            wp.setLongitude(28.687913);
            wp.setFormattedAddress("вул. Київська, 77, Житомир, Житомирська область");
            wp.setAddress("вул. Київська, 77");
            wp.setOrderId(id);
            wps.add(wp);
            wp = new Waypoint();
            wp.setId(1L);
            wp.setLatitude(50.260055);
            wp.setLongitude(28.661663);
            wp.setFormattedAddress("вул. Щорса, 19, Житомир, Житомирська область");
            wp.setAddress("вул. Щорса, 19");
            wp.setOrderId(id);
            wps.add(wp);
            wp = new Waypoint();
            wp.setId(2L);
            wp.setLatitude(50.263421);
            wp.setLongitude(28.672132);
            wp.setFormattedAddress("вул. Котовського, 35, Житомир, Житомирська область");
            wp.setAddress("вул. Котовського, 35");
            wp.setOrderId(id);
            wps.add(wp);
            wp.setOrderId(id);
            o.setWaypoints(wps);
            o.setId(id);
            try {
                App.dataStore.saveOrder(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
            o = new Order();
            id = System.currentTimeMillis();
            wps = new ArrayList<>();
            // A four-stop order whose waypoint ids run from 0 to 3.
            wp = new Waypoint();
            wp.setId(0L);
            wp.setLatitude(50.260055);
            wp.setLongitude(28.661663);
            wp.setFormattedAddress("вул. Щорса, 19, Житомир, Житомирська область");
            wp.setAddress("вул. Щорса, 19");
            wp.setOrderId(id);
            wps.add(wp);
            wp = new Waypoint();
            wp.setId(1L);
            wp.setLatitude(50.263421);
            wp.setLongitude(28.672132);
            wp.setFormattedAddress("вул. Котовського, 35, Житомир, Житомирська область");
            wp.setAddress("вул. Котовського, 35");
            wp.setOrderId(id);
            wps.add(wp);
            wp = new Waypoint();
            wp.setId(2L);
            wp.setLatitude(50.266557);
            wp.setLongitude(28.687913);
            wp.setFormattedAddress("вул. Київська, 77, Житомир, Житомирська область");
            wp.setAddress("вул. Київська, 77");
            wp.setOrderId(id);
            wps.add(wp);
            wp = new Waypoint();
            wp.setId(3L);
            wp.setLatitude(50.267014);
            wp.setLongitude(28.670890);
            wp.setFormattedAddress("вул. Шелушкова, 95, Житомир, Житомирська область");
            wp.setAddress("вул. Шелушкова, 95");
            wp.setOrderId(id);
            wps.add(wp);
            o.setWaypoints(wps);
            o.setId(id);
            try {
                App.dataStore.saveOrder(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
            o = new Order();
            id = System.currentTimeMillis();
            wps = new ArrayList<>();
            wp = new Waypoint();
            wp.setId(0L);
            wp.setLatitude(50.260055);
            wp.setLongitude(28.661663);
            wp.setFormattedAddress("вул. Щорса, 19, Житомир, Житомирська область");
            wp.setAddress("вул. Щорса, 19");
            wp.setOrderId(id);
            wps.add(wp);
            wp = new Waypoint();
            wp.setId(1L);
            wp.setLatitude(50.263421);
            wp.setLongitude(28.672132);
            wp.setFormattedAddress("вул. Котовського, 35, Житомир, Житомирська область");
            wp.setAddress("вул. Котовського, 35");
            wp.setOrderId(id);
            wps.add(wp);
            wp = new Waypoint();
            wp.setId(2L);
            wp.setLatitude(50.266557);
            wp.setLongitude(28.687913);
            wp.setFormattedAddress("вул. Київська, 77, Житомир, Житомирська область");
            wp.setAddress("вул. Київська, 77");
            wp.setOrderId(id);
            wps.add(wp);
            wp = new Waypoint();
            wp.setId(3L);
            wp.setLatitude(50.267014);
            wp.setLongitude(28.670890);
            wp.setFormattedAddress("вул. Шелушкова, 95, Житомир, Житомирська область");
            wp.setAddress("вул. Шелушкова, 95");
            wp.setOrderId(id);
            wps.add(wp);
            o.setWaypoints(wps);
            o.setId(id);
            try {
                App.dataStore.saveOrder(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedState)
    {
        // The superclass onCreate has to run before setContentView and before the support action
        // bar is used.
        super.onCreate(savedState);
        setContentView(R.layout.activity_order_history);
        // The cast holds only as long as the orderHistoryRV view in the layout is a RecyclerView.
        orderHistoryList = (RecyclerView) findViewById(R.id.orderHistoryRV);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // A RecyclerView lays out nothing until it has a layout manager; LinearLayoutManager
        // defaults to a vertical list.
        orderHistoryList.setLayoutManager(llm);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        // setAddressSubtitle later replaces this during init, so this subtitle is shown only
        // briefly.
        getSupportActionBar().setSubtitle(getString(R.string.recents));
        // This must come before init, so that the orders saved here are part of the list setupList
        // reads from the data store.
        addSampleOrders();
        init();

    }
}
