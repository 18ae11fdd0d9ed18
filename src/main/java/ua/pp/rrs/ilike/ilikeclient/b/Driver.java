/*
 * Holds an assigned driver's personal, car and contact details, starting as empty strings with
 * rating 0. fromJson overwrites them all at once from a server object and flips loaded.
 */
package ua.pp.rrs.ilike.ilikeclient.b;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

public class Driver {
	/**
	 * fromJson does not set this, so it stays null until assigned directly.
	 */
	public LatLng location;
	String name = "", surname = "", photo = "", carNumber = "", carColor = "", carModel = "", carBrand = "", phone = "";
	Double rating = 0d;
	/**
	 * Turns true only inside fromJson, which separates a filled driver from the empty defaults.
	 */
	public boolean loaded = false;

	public String getCarBrand() {
		return carBrand;
	}

	public void fromJson(JSONObject jsonObject) {
		name = jsonObject.optString("name");
		surname = jsonObject.optString("surname");
		photo = jsonObject.optString("photo");
		carNumber = jsonObject.optString("carNumber");
		carColor = jsonObject.optString("carColor");
		carModel = jsonObject.optString("carModel");
		carBrand = jsonObject.optString("carBrand");
		phone = jsonObject.optString("phone");
		// A missing rating key becomes NaN, not 0.
		rating = jsonObject.optDouble("rating");
		loaded = true;
	}

	public String getCarColor() {
		return carColor;
	}

	public String getCarModel() {
		return carModel;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Joins the fields with fixed separators, e.g. name "A", surname "B", brand "X", model "Y",
	 * color "white", number "N1", phone "P" give "A B, X Y white, N1, P".
	 */
	@Override
	public String toString() {
		return name + " " + surname + ", " + carBrand + " " + carModel + " " + carColor +
				", " + carNumber + ", " + phone;
	}
}
