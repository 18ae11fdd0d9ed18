/*
 * Keeps the client's profile as public string fields and moves them to and from the settings table
 * through App.dataStore, under the names in keys. save and load walk the same keys in the same
 * order, so keys[i] must match the i-th field in both places.
 */
package ua.pp.rrs.ilike.ilikeclient.b;

import android.content.Context;

import ua.pp.rrs.ilike.ilikeclient.App;

/**
 * Профиль клиента. Хранится в таблице настроек; city - идентификатор города клиента.
 */
public class Client {
	private static final String[] keys = {"name", "surname", "email", "phone", "city", "cityId", "clientId"};
	public String name, surname, email, phone, city, cityId, clientId;

	/**
	 * Пустые (null) поля не записываются.
	 */
	public void save(Context context) {
		String[] values = {name, surname, email, phone, city, cityId, clientId};
		for (int i = 0; i < keys.length; i++) {
			// A field set to null keeps whatever was stored before, since null is skipped rather
			// than written.
			if (values[i] != null) App.dataStore.saveSetting(keys[i], values[i]);
		}
	}

	public void load(Context context) {
		name = App.dataStore.getSetting(keys[0]);
		surname = App.dataStore.getSetting(keys[1]);
		email = App.dataStore.getSetting(keys[2]);
		phone = App.dataStore.getSetting(keys[3]);
		city = App.dataStore.getSetting(keys[4]);
		cityId = App.dataStore.getSetting(keys[5]);
		clientId = App.dataStore.getSetting(keys[6]);
	}
}
