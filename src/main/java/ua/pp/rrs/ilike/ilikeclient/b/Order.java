/*
 * Models a ride order in three ways: built empty with defaults for a new request, rebuilt from a
 * local database row, or parsed from server JSON together with its sorted waypoints. toJson turns
 * it back into a request body, stamping times from the clock and taking the city from App.client.
 * Both the default constructor and toJson read the shared App.client, so it must exist first.
 * Orders compare by priority, and the nested enums translate the integer status and car-type codes
 * into constants with display text.
 */
package ua.pp.rrs.ilike.ilikeclient.b;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;

/**
 * Ordering uses priority only, ascending; orders with the same priority compare as equal.
 */
public class Order extends TitledItem implements Serializable, Comparable {
	Long id;
	Boolean baggage;
	String phone;
	String clientId;
	Double price, calcPrice;
	Long orderDate, driverId;
	String description;
	Integer smoking;
	/**
	 * play and verified have initializers, so an order read from a Cursor still starts with both
	 * false; verified changes only through setVerified.
	 */
	Boolean childChair, play = false, outCity, verified = false;
	/**
	 * Stays null for orders built from a Cursor and for JSON without a waypoints array;
	 * hasValidRoute treats null as invalid, but toJson iterates it directly.
	 */
	ArrayList<Waypoint> waypoints;
	String polyline;
	CarType carType;
	Long distance, duration;
	Boolean conditioner, animals, buyerCheck, card;
	OrderStatus status;
	Long createdDate;
	Long updatedDate;
	Long arrivalTime;
	/**
	 * Sort key for compareTo; defaults to 0 and is read from a Cursor but not from JSON.
	 */
	int priority;
	String clientComment;
	int rating;
	Boolean hasRating;
	/**
	 * Filled only by the JSON constructor; neither the Cursor constructor nor toJson touches it.
	 */
	String history;

	/**
	 * Defaults for a new order: status CREATED (code -1), car STANDARD, smoking 1, rating 5, id
	 * left null. App.client must be set, because clientId is then copied from it, replacing the
	 * empty string assigned earlier.
	 */
	public Order() {
		phone = "";
		price = 0d;
		calcPrice = 0d;
		distance = 0l;
		duration = 0l;
		clientId = "";
		driverId = 0l;
		conditioner = false;
		animals = false;
		baggage = false;
		buyerCheck = false;
		card = false;
		smoking = 1;
		description = "";
		childChair = false;
		outCity = false;
		play = false;
		orderDate = 0l;
		verified = false;
		rating = 5;
		hasRating = false;
		setStatus(OrderStatus.CREATED);
		priority = 0;
		waypoints = new ArrayList<>();
		clientId = App.client.clientId;
		carType = CarType.STANDARD;
	}

	/**
	 * Flags stored as integers become true only for exactly 1, so a stored 2 reads as false.
	 * Waypoints and history are not loaded here, so waypoints stays null.
	 */
	public Order(Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndex("id"));
		baggage = cursor.getInt(cursor.getColumnIndex("baggage")) == 1;
		phone = cursor.getString(cursor.getColumnIndex("phone"));
		clientId = cursor.getString(cursor.getColumnIndex("cid"));
		calcPrice = cursor.getDouble(cursor.getColumnIndex("calc_price"));
		price = cursor.getDouble(cursor.getColumnIndex("price"));
		childChair = cursor.getInt(cursor.getColumnIndex("child_chair")) == 1;
		polyline = cursor.getString(cursor.getColumnIndex("polyline"));
		// A car_type code that matches no constant, such as 0, leaves carType null.
		carType = CarType.fromCode(cursor.getInt(cursor.getColumnIndex("car_type")));
		distance = cursor.getLong(cursor.getColumnIndex("distance"));
		duration = cursor.getLong(cursor.getColumnIndex("duration"));
		smoking = cursor.getInt(cursor.getColumnIndex("smoking"));
		description = cursor.getString(cursor.getColumnIndex("description"));
		card = cursor.getInt(cursor.getColumnIndex("card")) == 1;
		buyerCheck = cursor.getInt(cursor.getColumnIndex("buyer_check")) == 1;
		driverId = cursor.getLong(cursor.getColumnIndex("driver_id"));
		createdDate = cursor.getLong(cursor.getColumnIndex("created_date"));
		updatedDate = cursor.getLong(cursor.getColumnIndex("updated_date"));
		orderDate = cursor.getLong(cursor.getColumnIndex("order_date"));
		arrivalTime = cursor.getLong(cursor.getColumnIndex("arrival_time"));
		animals = cursor.getInt(cursor.getColumnIndex("animals")) == 1;
		// A status code that matches no constant leaves status null.
		status = OrderStatus.fromCode(cursor.getInt(cursor.getColumnIndex("status")));
		conditioner = cursor.getInt(cursor.getColumnIndex("conditioner")) == 1;
		outCity = cursor.getInt(cursor.getColumnIndex("out_city")) == 1;
		clientComment = cursor.getString(cursor.getColumnIndex("client_comment"));
		rating = cursor.getInt(cursor.getColumnIndex("rating"));
		hasRating = cursor.getInt(cursor.getColumnIndex("has_rating")) == 1;
		priority = cursor.getInt(cursor.getColumnIndex("priority"));
	}

	/**
	 * Missing keys take the org.json defaults: 0 for numbers, "" for strings, false for booleans,
	 * and NaN for optDouble, so an absent price becomes NaN rather than 0.
	 */
	public Order(JSONObject jsonObject) {
		id = jsonObject.optLong("id");
		baggage = jsonObject.optBoolean("baggage");
		phone = jsonObject.optString("phone");
		clientId = jsonObject.optString("cid");
		calcPrice = jsonObject.optDouble("calcprice");
		price = jsonObject.optDouble("price");
		childChair = jsonObject.optBoolean("childChair");
		polyline = jsonObject.optString("overview_polyline");
		// A missing carType reads as 0, which matches no constant, so carType becomes null.
		carType = CarType.fromCode(jsonObject.optInt("carType"));
		distance = jsonObject.optLong("distance");
		duration = jsonObject.optLong("duration");
		smoking = jsonObject.optInt("smoking");
		description = jsonObject.optString("description");
		card = jsonObject.optBoolean("card");
		buyerCheck = jsonObject.optBoolean("buyercheck");
		driverId = jsonObject.optLong("driverId");
		createdDate = jsonObject.optLong("createdDate");
		updatedDate = jsonObject.optLong("updatedDate");
		orderDate = jsonObject.optLong("orderDate");
		arrivalTime = jsonObject.optLong("arrivalTime");
		animals = jsonObject.optBoolean("animals");
		// A missing status reads as 0, which maps to NEW rather than CREATED.
		status = OrderStatus.fromCode(jsonObject.optInt("status"));
		conditioner = jsonObject.optBoolean("conditioner");
		history = jsonObject.optString("history");
		// Entries that are not objects are skipped; each kept waypoint gets this order's id, which
		// is 0 when the id key is absent.
		JSONArray points = jsonObject.optJSONArray("waypoints");
		if (points != null) {
			waypoints = new ArrayList<>();
			for (int i = 0; i < points.length(); i++) {
				JSONObject w = points.optJSONObject(i);
				if (w != null) {
					Waypoint waypoint = new Waypoint(w, id);
					waypoints.add(waypoint);
				}
			}
			// Sorts waypoints by ascending priority; Collections.sort is stable, so stops with
			// equal priority keep their JSON order.
			Collections.sort(waypoints);
		}
		outCity = jsonObject.optBoolean("outcity");
		play = jsonObject.optBoolean("play");
		clientComment = jsonObject.optString("clientComment");
		rating = jsonObject.optInt("rating");
		hasRating = jsonObject.optBoolean("has_rating");
	}

	/**
	 * Ascending by priority: priority 1 against 3 gives a negative result, so 1 sorts first.
	 */
	public int compareByPriority(Order order) {
		return Integer.compare(priority, order.priority);
	}

	/**
	 * Only the id goes in, so a row written from these values carries no other columns; a null id
	 * puts a null value.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		return values;
	}

	public void setConditioner(Boolean conditioner) {
		this.conditioner = conditioner;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setSmoking(Integer smoking) {
		this.smoking = smoking;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setWaypoints(ArrayList<Waypoint> waypoints) {
		this.waypoints = waypoints;
	}

	public void setStatus(OrderStatus status) {
		this.status = status;
	}

	public void setCarType(CarType carType) {
		this.carType = carType;
	}

	/**
	 * Every value is sent as text through String.valueOf, so null fields such as a fresh order's
	 * polyline become the string "null" and Booleans become "true" or "false". cityId comes from
	 * App.client, not from the order.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsObj = new JSONObject();
		jsObj.put("cityId", String.valueOf(App.client.cityId));
		jsObj.put("baggage", String.valueOf(baggage));
		jsObj.put("phone", String.valueOf(phone));
		jsObj.put("cid", String.valueOf(clientId));
		jsObj.put("calcprice", String.valueOf(calcPrice));
		jsObj.put("price", String.valueOf(price));
		jsObj.put("childChair", String.valueOf(childChair));
		jsObj.put("overview_polyline", String.valueOf(polyline));
		// carType here and status below are written through their toString, that is the display
		// name and label, not the numeric codes the JSON constructor reads.
		jsObj.put("carType", String.valueOf(carType));
		jsObj.put("distance", String.valueOf(distance));
		jsObj.put("duration", String.valueOf(duration));
		jsObj.put("smoking", String.valueOf(smoking));
		jsObj.put("description", String.valueOf(description));
		jsObj.put("card", String.valueOf(card));
		jsObj.put("buyercheck", String.valueOf(buyerCheck));
		jsObj.put("driverId", String.valueOf(driverId));
		// createdDate is taken from the clock at serialization time; the createdDate field is not
		// used.
		jsObj.put("createdDate", String.valueOf(System.currentTimeMillis()));
		jsObj.put("updatedDate", String.valueOf(updatedDate));
		// order time is set ten minutes ahead
		jsObj.put("orderDate", String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000l));
		jsObj.put("arrivalTime", String.valueOf(arrivalTime));
		jsObj.put("animals", String.valueOf(animals));
		jsObj.put("status", String.valueOf(status));
		jsObj.put("conditioner", String.valueOf(conditioner));
		JSONArray jsonArray = new JSONArray();
		// Requires waypoints to be non-null; an order built from a Cursor throws
		// NullPointerException here.
		for (Waypoint waypoint : getWaypoints()) {
			jsonArray.put(waypoint.toJson());
		}
		// The array goes in as its string form, so the receiver gets a JSON string rather than a
		// nested array.
		jsObj.put("waypoints", jsonArray.toString());
		jsObj.put("play", String.valueOf(play));
		jsObj.put("outcity", String.valueOf(outCity));
		jsObj.put("clientComment", String.valueOf(clientComment));
		jsObj.put("rating", String.valueOf(rating));
		jsObj.put("hasRating", String.valueOf(hasRating));
		return jsObj;
	}

	public void setAnimals(Boolean animals) {
		this.animals = animals;
	}

	public void setCalcPrice(Double calcPrice) {
		this.calcPrice = calcPrice;
	}

	public void setOrderDate(Long orderDate) {
		this.orderDate = orderDate;
	}

	public void setPolyline(String overviewPolyline) {
		polyline = overviewPolyline;
	}

	public ArrayList<Waypoint> getWaypoints() {
		return waypoints;
	}

	public void setBaggage(Boolean baggage) {
		this.baggage = baggage;
	}

	public void setDistance(Long distance) {
		this.distance = distance;
	}

	/**
	 * Casts without a check, so a non-Order argument throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return compareByPriority((Order) another);
	}

	public Long getId() {
		return id;
	}

	public void setBuyerCheck(Boolean buyerCheck) {
		this.buyerCheck = buyerCheck;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public Double getPrice() {
		return price;
	}

	public void setCard(Boolean card) {
		this.card = card;
	}

	public Double getCalcPrice() {
		return calcPrice;
	}

	public void setChildChair(Boolean childChair) {
		this.childChair = childChair;
	}

	public Long getDriverId() {
		return driverId;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public Boolean getConditioner() {
		return conditioner;
	}

	public Boolean getAnimals() {
		return animals;
	}

	public Boolean getBaggage() {
		return baggage;
	}

	public Boolean getBuyerCheck() {
		return buyerCheck;
	}

	public Boolean getCard() {
		return card;
	}

	public Integer getSmoking() {
		return smoking;
	}

	public Boolean getChildChair() {
		return childChair;
	}

	public CarType getCarType() {
		return carType;
	}

	// a route needs at least two located waypoints and both prices set
	public boolean hasValidRoute() {
		// Null or fewer than two waypoints fails before any location is checked.
		if (waypoints == null || waypoints.size() < 2) return false;
		for (Waypoint waypoint : waypoints) {
			// One stop without a location, such as latitude 0, fails the whole route.
			if (!waypoint.hasLocation()) return false;
		}
		// Unboxes both prices: a null throws NullPointerException, NaN from JSON is unequal to 0
		// and passes, and price 120.0 with calcPrice 0.0 returns false.
		return price != 0 && calcPrice != 0;
	}

	public OrderStatus getStatus() {
		return status;
	}

	public Long getOrderDate() {
		return orderDate;
	}

	public Long getDistance() {
		return distance;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Shows only the id, e.g. "42", or "null" for an unsaved order, replacing TitledItem's title
	 * display.
	 */
	@Override
	public String toString() {
		return String.valueOf(id);
	}

	/**
	 * Codes run from -1 to 6; toString returns the label text.
	 */
	public static enum OrderStatus {
		CREATED(-1, "Создан"),
		NEW(0, "Заказ создан. Ожидайте назначения авто"),
		DRIVER(1, "Назначен водитель"),
		DRIVING(2, "Авто выехало по адресу заказа"),
		WAITING(3, "Автомобиль вас ожидает"),
		TRANSPORTING(4, "Выполнение заказа"),
		COMPLETE(5, "Заказ завершен"),
		CANCELLED(6, "Заказ отменен");

		private final int code;
		private final String label;

		private OrderStatus(int code, String label) {
			this.code = code;
			this.label = label;
		}

		/**
		 * Scans the constants in order; a code outside -1 to 6, such as 7, returns null, so
		 * callers must handle null.
		 */
		public static OrderStatus fromCode(int code) {
			for (OrderStatus orderStatus : OrderStatus.values()) {
				if (orderStatus.code == code) {
					return orderStatus;
				}
			}
			return null;
		}

		public int getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * The name field is separate from Enum.name(): name() still gives the constant, e.g. STANDARD,
	 * while getName and toString give the display text. BUS and MINIVAN share one shortName, so
	 * shortName does not identify a type.
	 */
	public static enum CarType {
		STANDARD(1, "Стандарт", "стд"),
		COMFORT(2, "Комфорт", "кмф"),
		BUS(3, "Бус", "бус"),
		MINIVAN(4, "Минивен", "бус"),
		TRUCK(5, "Грузовые", "грз");

		String name, shortName;
		Integer code;

		private CarType(Integer code, String name, String shortName) {
			this.code = code;
			this.name = name;
			this.shortName = shortName;
		}

		/**
		 * Matches with Integer.equals, so a null code throws NullPointerException and an unknown
		 * code such as 0 returns null.
		 */
		public static CarType fromCode(Integer code) {
			for (CarType carType : CarType.values()) {
				if (code.equals(carType.getCode())) {
					return carType;
				}
			}
			return null;
		}

		public Integer getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
