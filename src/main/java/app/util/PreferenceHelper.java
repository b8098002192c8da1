package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	public SharedPreferences prefs;

	/**
	 * The mode is passed straight to getSharedPreferences; getSlideshowPrefs uses MODE_PRIVATE on
	 * the "slideshow_pref" file.
	 */
	public PreferenceHelper(Context context, String prefName, int mode) {
		prefs = context.getSharedPreferences(prefName, mode);
	}

	public static PreferenceHelper getSlideshowPrefs(Context context){
		return new PreferenceHelper(context, "slideshow_pref", Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
	public void remove(String key){
		// commit writes synchronously and blocks the calling thread until the disk write finishes,
		// and the same applies to every put method here.
		prefs.edit().remove(key).commit();
	}
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
	
	/**
	 * Always returns 0 whether or not commit succeeded, so the result carries no status.
	 */
	public int putInt(String key, int value) {
		SharedPreferences.Editor ed = prefs.edit();

		ed.putInt(key, value);
		ed.commit();
		return 0;
	}

	public int putString(String key, String value) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(key, value);
		ed.commit();

		return 0;
	}

	public int putBoolean(String key, boolean value) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean(key, value);
		ed.commit();

		return 0;
	}

}
