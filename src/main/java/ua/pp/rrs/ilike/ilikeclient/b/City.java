/*
 * Holds a city's id, name, country and coordinates, filled from a local database row, from JSON,
 * or left at defaults by the no-argument constructor.
 */
package ua.pp.rrs.ilike.ilikeclient.b;

import android.database.Cursor;

import org.json.JSONObject;

public class City {
	public int id;
	public String name;
	public String country;
	public double lat;
	public double lng;

	public City(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndex("id"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		country = cursor.getString(cursor.getColumnIndex("country"));
		lat = cursor.getDouble(cursor.getColumnIndex("lat"));
		lng = cursor.getDouble(cursor.getColumnIndex("lng"));
	}

	/**
	 * Missing keys fall back to the org.json defaults: id 0, name and country "", and NaN for lat
	 * and lng.
	 */
	public City(JSONObject jsonObject) {
		id = jsonObject.optInt("id");
		name = jsonObject.optString("name");
		country = jsonObject.optString("country");
		lat = jsonObject.optDouble("lat");
		lng = jsonObject.optDouble("lng");
	}

	public City() {
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCountry() {
		return country;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	/**
	 * String conversion shows only the name, which is null if the no-argument constructor was
	 * used.
	 */
	@Override
	public String toString() {
		return name;
	}
}
