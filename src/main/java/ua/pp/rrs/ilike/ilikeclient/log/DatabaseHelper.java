/*
 * Defines the SQLite schema that DataStore uses: shared table names, their CREATE statements, and
 * an open helper that builds the tables. SQLiteOpenHelper calls onCreate only when the database
 * file does not exist yet, so changes to these statements reach only fresh installs unless the
 * version number is raised and onUpgrade handles them.
 */
package ua.pp.rrs.ilike.ilikeclient.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * DataStore builds every query from these public names. Changing one renames the table only
     * for new databases, because existing files keep the name they were created with.
     */
    public static String citiesTable = "JKKJsssiqo";
    public static String nameTable = "SaocNapp";
    public static String orderPointsTable = "Knkjsacoo";
    public static String ordersTable = "KGbdssi";
    public static String settingsTable = "settings";
    private static final String createCitiesTableSql = "CREATE TABLE " + citiesTable + "(id INTEGER,  name TEXT, " + " country TEXT," + "lat TEXT DEFAULT 0," + "lng TEXT DEFAULT 0" + ");";
    private static final String createNameTableSql = "CREATE TABLE " + nameTable + "(id INTEGER,  name TEXT);";
    /**
     * Points are keyed by (order_id, id), so an id only has to be unique within one order.
     */
    private static final String createOrderPointsTableSql = "CREATE TABLE " + orderPointsTable + "(" + "order_id INTEGER," + "id INTEGER," + "address TEXT," + "priority INTEGER DEFAULT 0," + "description TEXT," + "formatted_address TEXT," + "latitude TEXT," + "longitude TEXT," + "PRIMARY KEY (order_id,id)" + ")";
    /**
     * Because id is INTEGER PRIMARY KEY, SQLite assigns it on an insert that leaves it out. The
     * priority column sets the row order in DataStore.getOrders.
     */
    private static final String createOrdersTableSql = "CREATE TABLE " + ordersTable + "(" + "id INTEGER PRIMARY KEY," + "baggage INTEGER DEFAULT 0," + "phone TEXT," + "cid TEXT," + "calc_price FLOAT DEFAULT 0," + "price FLOAT DEFAULT 0," + "child_chair INTEGER DEFAULT 0," + "polyline TEXT," + "car_type INTEGER," + "distance INTEGER DEFAULT 0," + "smoking INTEGER DEFAULT 0," + "description TEXT," + "card INTEGER DEFAULT 0," + "buyer_check INTEGER DEFAULT 0," + "driver_id INTEGER," + "created_date INTEGER," + "updated_date INTEGER," + "order_date INTEGER," + "arrival_time INTEGER," + "animals INTEGER DEFAULT 0," + "status INTEGER," + "out_city INTEGER DEFAULT 0," + "client_comment TEXT," + "rating INTEGER DEFAULT 0," + "duration INTEGER DEFAULT 0," + "has_rating INTEGER DEFAULT 0," + "priority INTEGER DEFAULT 0," + "conditioner INTEGER DEFAULT 0" + ");";
    /**
     * execSQL runs one statement per call, so the index has a string of its own.
     */
    private static final String createOrderDateIndexSql = "CREATE INDEX order_date_idx ON " + ordersTable + " (order_date);";
    /**
     * key is the primary key, so INSERT OR REPLACE in saveSetting overwrites an earlier value
     * instead of adding a second row.
     */
    private static final String createSettingsTableSql = "CREATE TABLE " + settingsTable + "(key TEXT PRIMARY KEY,  value TEXT);";
    private static DatabaseHelper instance = null;
    private Context context;

    public DatabaseHelper(Context context) {
        // Version 1: onUpgrade runs only once this number is raised above the version stored in
        // the file.
        super(context, "klNjKJBksfkb", null, 1);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase database) {
        // The orders table must be created before its order_date index. The other tables do not
        // depend on each other.
        database.execSQL(createSettingsTableSql);
        database.execSQL(createOrdersTableSql);
        database.execSQL(createOrderDateIndexSql);
        database.execSQL(createOrderPointsTableSql);
        database.execSQL(createCitiesTableSql);
        database.execSQL(createNameTableSql);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        for (int i = oldVersion + 1; i <= newVersion; i++) {
        }
    }
}
