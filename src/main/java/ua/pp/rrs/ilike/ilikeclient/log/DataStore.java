/*
 * Reads and writes the app's local SQLite data: key/value settings, cities, and saved orders with
 * their ordered waypoints. The constructor opens the database through DatabaseHelper into a static
 * field, so all instances share the most recently opened handle. saveOrder loads every order
 * through getOrders, which attaches points from getOrderPoints and deletes orders that have fewer
 * than two. A route that is already stored only has its priority raised through
 * updateOrderPriority. Queries return null rather than an empty list when the table query finds no
 * rows.
 */
package ua.pp.rrs.ilike.ilikeclient.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ua.pp.rrs.ilike.ilikeclient.b.City;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;

public class DataStore {
    /**
     * Static, so each call to open on any instance replaces the handle that every instance uses.
     */
    public static SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    Context context;

    public DataStore(Context applicationContext) {
        context = applicationContext;
        open();
    }

    public String getSetting(String key) {
        String result = null;
        // String.valueOf turns a null key into the text "null", so the lookup then searches for
        // that literal key.
        Cursor cursor = database.query(DatabaseHelper.settingsTable, null, "key=?", new String[]{String.valueOf(key)}, null, null, "key");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Returns null when the key has no row.
            result = cursor.getString(cursor.getColumnIndex("value"));
        }
        if (cursor != null) cursor.close();
        return result;
    }

    public CopyOnWriteArrayList<Order> getOrders(Integer pageSize) {
        String limit = "";
        // The limit rides in the orderBy argument. For example, pageSize 10 gives ORDER BY
        // priority DESC LIMIT 0,10, and null means no limit.
        if (pageSize != null)
            limit = " LIMIT 0," + pageSize;

        CopyOnWriteArrayList<Order> orders = null;
        Cursor cursor = database.query(DatabaseHelper.ordersTable, null, null, null, null, null, "priority" + " DESC " + (pageSize != null ? limit : ""));
        if (cursor != null && cursor.getCount() != 0) {
            ArrayList<Order> list = new ArrayList<Order>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                Order order = new Order(cursor);
                order.setWaypoints(getOrderPoints(order.getId()));
                // Orders with no points or only one point are deleted while they are read, so a
                // call can shrink the table and return an empty list instead of null.
                if (order.getWaypoints() != null && order.getWaypoints().size() >= 2)
                    list.add(order);
                else
                    deleteOrder(order.getId());
            }
            // The final order comes from Order's natural ordering, reversed, not from the SQL
            // priority sort.
            Collections.sort(list);
            Collections.reverse(list);
            // CopyOnWriteArrayList lets callers iterate over the list while another thread changes
            // it, without a ConcurrentModificationException.
            orders = new CopyOnWriteArrayList<Order>();
            orders.addAll(list);
        }
        if (cursor != null) cursor.close();
        return orders;
    }

    public DataStore open() {
        dbHelper = new DatabaseHelper(context);
        // The first getWritableDatabase call on a new file runs DatabaseHelper.onCreate to build
        // the tables.
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public boolean deleteOrder(long id) {
        // Because && short-circuits, the points are deleted only if the order row was. For id 7,
        // the result is true only when rows with id 7 and order_id 7 were both removed.
        return database.delete(DatabaseHelper.ordersTable, "id=" + id, null) > 0 && database.delete(DatabaseHelper.orderPointsTable, "order_id=" + id, null) > 0;
    }

    public boolean saveSetting(String key, String val) {
        // Any exception while compiling, binding or executing, such as a null value passed to
        // bindString, is printed and turned into false.
        try {
            String sql = "INSERT OR REPLACE INTO " + DatabaseHelper.settingsTable + "(key,value) values(?,?)";
            SQLiteStatement statement = database.compileStatement(sql);
            statement.bindString(1, key);
            statement.bindString(2, val);
            statement.execute();
            statement.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * All cities are written inside one transaction. Values go through String.valueOf, so a null
     * name is stored as the text "null". Any exception rolls the transaction back and returns false.
     */
    public synchronized boolean saveCities(ArrayList<City> cities) {
        SQLiteStatement statement = null;
        try {
            database.beginTransaction();
            statement = database.compileStatement("INSERT OR REPLACE INTO " + DatabaseHelper.citiesTable + "(id,name,country,lat,lng" + ") values(?,?,?,?,?)");

            for (City city : cities) {
                // clearBindings drops the previous city's values before the next city is bound.
                // Every column, including lat and lng, is bound as text.
                statement.clearBindings();
                statement.bindString(1, String.valueOf(city.getId()));
                statement.bindString(2, String.valueOf(city.getName()));
                statement.bindString(3, String.valueOf(city.getCountry()));
                statement.bindString(4, String.valueOf(city.getLat()));
                statement.bindString(5, String.valueOf(city.getLng()));
                statement.execute();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block also runs after the catch returns false, so the statement is
            // closed and the transaction ended on every path.
            if (statement != null) statement.close();
            database.endTransaction();
        }
        return true;
    }

    public synchronized boolean saveOrder(Order order) {
        try {
            if (order == null)
                throw new Exception("Order is empty");

            List<Waypoint> points = order.getWaypoints();

            boolean same = false;
            Order tempOrder = null;

            // Loading all orders also deletes any stored order with fewer than two points, as
            // getOrders does.
            CopyOnWriteArrayList<Order> orderList = getOrders(null);

            if (orderList != null && orderList.size() > 0) {
                for (Order listOrder : orderList) {
                    if (listOrder.getWaypoints() == null)
                        continue;

                    // Routes match only when they have the same number of points and equal
                    // formatted addresses at each index. For example, A,B,C against A,C,B differs
                    // at index 1.
                    if (listOrder.getWaypoints().size() != order.getWaypoints().size())
                        same = false;
                    else {
                        same = true;
                        for (int i = 0; i < order.getWaypoints().size(); i++) {
                            if (!listOrder.getWaypoints().get(i).getFormattedAddress().equals(order.getWaypoints().get(i).getFormattedAddress())) {
                                same = false;
                                break;
                            }
                        }
                    }
                    if (same) {
                        tempOrder = listOrder;
                        break;
                    }
                }
            }
            if (tempOrder != null) {
                // An order with the same route already exists: only raise its priority
                updateOrderPriority(tempOrder);
                // Returns false, the same result as a failed insert, so the caller cannot tell a
                // repeated route from a failed save.
                return false;
            }

            // insert returns the new row id, or -1 on failure; that id links the points to this
            // order.
            long orderId = database.insert(DatabaseHelper.ordersTable, null, order.toContentValues());
            if (orderId != -1) {
                // Waypoint ids restart at 0 for each order, matching the (order_id,id) key, so
                // three points get ids 0, 1 and 2 in list order.
                long id = 0;
                for (Waypoint waypoint : points) {
                    waypoint.setOrderId(orderId);
                    waypoint.setId(id);
                    database.insert(DatabaseHelper.orderPointsTable, null, waypoint.toContentValues());
                    id++;
                }
                return true;
            }
        } catch (Exception e) {
            // rethrow passes the exception on unchanged, so checked exceptions such as the
            // null-order one reach the caller without a throws clause.
            throw rethrow(e);
        }
        return false;
    }

    public ArrayList<Waypoint> getOrderPoints(long orderId) {
        ArrayList<Waypoint> waypoints = null;
        Cursor cursor =
                database.query(DatabaseHelper.orderPointsTable, null, "order_id=" +
                        orderId, null, null, null, "priority");
        if (cursor != null && cursor.getCount() != 0) {
            waypoints = new ArrayList<Waypoint>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                Waypoint waypoint = new Waypoint(cursor);
                waypoints.add(waypoint);
            }
        }
        if (cursor != null) cursor.close();
        return waypoints;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Writes the in-memory priority plus one, so an order read with priority 3 is stored as 4.
     * Returns true only if a row with that id was updated.
     */
    public synchronized boolean updateOrderPriority(Order order) throws Exception {
        if (order == null)
            throw new Exception("Order is empty");
        ContentValues values = new ContentValues();
        values.put("priority", order.getPriority() + 1);
        return database.update(DatabaseHelper.ordersTable, values, "id=" + order.getId(), null) != 0;
    }

    public ArrayList<City> getCities() {
        ArrayList<City> cities = null;
        Cursor cursor =
                database.query(DatabaseHelper.citiesTable, null, null, null, null, null, "name");
        if (cursor != null && cursor.getCount() != 0) {
            cities = new ArrayList<City>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                City city = new City(cursor);
                cities.add(city);
            }
        }
        if (cursor != null) cursor.close();
        return cities;
    }


    /**
     * Only the first matching row is read, and the method returns null when no city has that id.
     */
    public City getCity(long cityId) {
        City city = null;
        Cursor cursor =
                database.query(DatabaseHelper.citiesTable, null, "id=" + cityId, null, null, null, "name");
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                city = new City(cursor);
                break;
            }
        }
        if (cursor != null) cursor.close();
        return city;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as it is; the
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
