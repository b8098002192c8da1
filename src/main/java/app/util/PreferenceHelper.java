/*
 * Wraps one named SharedPreferences file. Getters pass their defaults through, and each setter
 * commits synchronously and returns 0 whatever commit reports.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	public SharedPreferences prefs;

	public PreferenceHelper(Context context, String prefName, int mode) {
		prefs = context.getSharedPreferences(prefName, mode);
	}

	/**
	 * Each call builds a new wrapper over the private "slideshow_pref" file.
	 */
	public static PreferenceHelper getSlideshowPrefs(Context context){
		return new PreferenceHelper(context, "slideshow_pref", Context.MODE_PRIVATE);
	}

	public int getInt(String uri, int defValue) {
		return prefs.getInt(uri, defValue);
	}

	public String getString(String uri, String defValue) {
		return prefs.getString(uri, defValue);
	}
	public void remove(String uri){
		// commit() writes on the calling thread and blocks until the write finishes, as the put
		// methods below also do.
		prefs.edit().remove(uri).commit();
	}
	public boolean getBoolean(String uri, boolean defValue) {
		return prefs.getBoolean(uri, defValue);
	}
	
	public int putInt(String uri, int value) {
		SharedPreferences.Editor ed = prefs.edit();

		ed.putInt(uri, value);
		ed.commit();
		return 0;
	}

	public int putString(String uri, String value) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(uri, value);
		ed.commit();

		return 0;
	}

	public int putBoolean(String uri, boolean value) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean(uri, value);
		ed.commit();

		return 0;
	}

}
