/*
 * Represents one stop of an order's route, loaded from a local row or from server JSON, written
 * back through toContentValues and sent out through toJson. Order's JSON constructor builds these
 * with the parent order id and sorts them with compareTo, which orders by priority. hasLocation
 * decides whether a stop counts toward a valid route, and toString picks a display text from the
 * typed and formatted addresses.
 */
package ua.pp.rrs.ilike.ilikeclient.b;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * compareTo casts its argument to Waypoint, so any other type throws ClassCastException.
 */
public class Waypoint extends TitledItem implements Serializable, Comparable {
	Long orderId;
	Long id;
	String address;
	/**
	 * Stays null after the no-argument constructor until setPriority is called.
	 */
	Integer priority;
	/**
	 * The initializer only holds for the no-argument constructor; both loading constructors
	 * overwrite it, and a NULL column read through a Cursor sets it to null.
	 */
	String description = "";
	String formattedAddress;
	double latitude;
	double longitude;

	public Waypoint(Cursor cursor) {
		orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
		id = cursor.getLong(cursor.getColumnIndex("id"));
		address = cursor.getString(cursor.getColumnIndex("address"));
		priority = cursor.getInt(cursor.getColumnIndex("priority"));
		description = cursor.getString(cursor.getColumnIndex("description"));
		formattedAddress = cursor.getString(cursor.getColumnIndex("formatted_address"));
		latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
		longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
	}

	/**
	 * Missing numeric keys read as 0, strings as "", and coordinates as NaN; since NaN != 0, a
	 * stop with no coordinates in JSON still passes hasLocation.
	 */
	public Waypoint(JSONObject jsonObject, Long orderId) {
		this.orderId = orderId;
		id = jsonObject.optLong("id");
		address = jsonObject.optString("address");
		priority = jsonObject.optInt("priority");
		description = jsonObject.optString("description");
		formattedAddress = jsonObject.optString("formatted_address");
		latitude = jsonObject.optDouble("latitude");
		longitude = jsonObject.optDouble("longitude");
	}

	/**
	 * Returns -1, 0 or 1: equal priorities, such as 2 and 2, give 0. Both priorities must be
	 * non-null.
	 */
	public int compareByPriority(Waypoint other) {
		return (priority < other.priority) ? -1 : (priority > other.priority) ? 1 : 0;
	}

	/**
	 * Leaves out id and orderId, so the receiver sees only address, priority, description,
	 * formatted address and coordinates.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsObj = new JSONObject();
		jsObj.put("address", address);
		jsObj.put("priority", priority);
		jsObj.put("description", description);
		jsObj.put("formatted_address", formattedAddress);
		jsObj.put("latitude", latitude);
		jsObj.put("longitude", longitude);
		return jsObj;
	}

	public Waypoint() {
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Every field is stored.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("order_id", orderId);
		values.put("id", id);
		values.put("address", address);
		values.put("priority", priority);
		values.put("description", description);
		values.put("formatted_address", formattedAddress);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		return values;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setFormattedAddress(String formattedAddress) {
		this.formattedAddress = formattedAddress;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public int compareTo(Object another) {
		return compareByPriority((Waypoint) another);
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Compares the eight fields declared here; the inherited title is ignored. Coordinates use
	 * Double.compare, so NaN equals NaN but 0.0 differs from -0.0.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Waypoint waypoint = (Waypoint) o;

		if (Double.compare(waypoint.latitude, latitude) != 0) return false;
		if (Double.compare(waypoint.longitude, longitude) != 0) return false;
		if (orderId != null ? !orderId.equals(waypoint.orderId) : waypoint.orderId != null)
			return false;
		if (id != null ? !id.equals(waypoint.id) : waypoint.id != null) return false;
		if (address != null ? !address.equals(waypoint.address) : waypoint.address != null)
			return false;
		if (priority != null ? !priority.equals(waypoint.priority) : waypoint.priority != null)
			return false;
		if (description != null ? !description.equals(waypoint.description) : waypoint.description != null)
			return false;
		return !(formattedAddress != null ? !formattedAddress.equals(waypoint.formattedAddress) : waypoint.formattedAddress != null);

	}

	/**
	 * Hashes exactly the fields equals compares, so equal waypoints hash alike; doubleToLongBits
	 * treats NaN and -0.0 the same way Double.compare does.
	 */
	@Override
	public int hashCode() {
		int result;
		long temp;
		result = orderId != null ? orderId.hashCode() : 0;
		result = 31 * result + (id != null ? id.hashCode() : 0);
		result = 31 * result + (address != null ? address.hashCode() : 0);
		result = 31 * result + (priority != null ? priority.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (formattedAddress != null ? formattedAddress.hashCode() : 0);
		temp = Double.doubleToLongBits(latitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(longitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	// show the formatted address only when it adds something to the typed one
	@Override
	public String toString() {
		// formattedAddress is lowercased, then double spaces are collapsed, while address is
		// collapsed, trimmed, then lowercased. One replace pass turns three spaces into two. Both
		// strings must be non-null. Address "Main St 5" with formatted "main st 5, Town" gives
		// "Main St 5", and address "Home" gives "Home: main st 5, Town".
		boolean contains = formattedAddress.toLowerCase()
				.replace("  "," ").contains(
						address.replace("  ", " ")
								.trim().toLowerCase());
		return contains ? address : (address + ": " + formattedAddress);
	}

	public String getFormattedAddress() {
		return formattedAddress;
	}

	/**
	 * A zero latitude or longitude counts as no location, so a point exactly on the equator or
	 * prime meridian is rejected; both address strings must also be non-null.
	 */
	public boolean hasLocation() {
		return getLatitude() != 0 && getLongitude() != 0 && getAddress() != null && getFormattedAddress() != null;
	}
}
