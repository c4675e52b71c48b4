/*
 * Wraps one private SharedPreferences file, reached through the context held in Main.instance,
 * with typed static getters and setters plus key removal and a selective reset. Every write uses
 * its own editor and commit, so each call is saved synchronously before it returns. Every method
 * needs Main.instance to be set first.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import menutouch.resto.activity.Main;

public abstract class AppPreferences {

    public static void saveUserInfo() {
        // Keeps only the email and device id. Both are read before clear() wipes the file, then
        // written back in the same commit; reading them after the clear would return the empty
        // defaults. A missing key is saved back as the empty string.
        String email = getStringPref("EMAIL", "");
        String id = getStringPref("ID_DEVICE", "");
        Editor editor = Main.instance.getSharedPreferences("preferences.txt", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putString("EMAIL", email);
        editor.putString("ID_DEVICE", id);
        editor.commit();
    }

	public static void removePreference(String key) {
		Editor editor = Main.instance.getSharedPreferences("preferences.txt", Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}


    static public boolean getBooleanPref(String key, boolean defValue) {
		SharedPreferences sp = Main.instance.getSharedPreferences("preferences.txt", Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	static public int getIntPref(String key, int defValue) {
		SharedPreferences sp = Main.instance.getSharedPreferences("preferences.txt", Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	static public String getStringPref(String key, String defValue) {
		SharedPreferences sp = Main.instance.getSharedPreferences("preferences.txt", Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	static public void putBooleanPref(String key, boolean value) {
		Editor editor = Main.instance.getSharedPreferences("preferences.txt", Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
    }

	static public void putIntPref(String key, int value) {
		Editor editor = Main.instance.getSharedPreferences("preferences.txt", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	static public void putStringPref(String key, String value) {
		Editor editor = Main.instance.getSharedPreferences("preferences.txt", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}


}
