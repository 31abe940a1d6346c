package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Typed wrapper over the default shared preferences of the given context.
 */
public class PreferenceStore {

	private SharedPreferences prefs;

	protected PreferenceStore(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns null when the key was never stored.
	 */
	protected String readString(String key) {
		return prefs.getString(key, null);
	}

	/**
	 * Each write uses commit, which blocks the calling thread until storage is written.
	 */
	protected void writeInt(String key, int value) {
		Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	protected void writeString(String key, String value) {
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	protected void writeBoolean(String key, boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	protected int readInt(String key, int default_value) {
		return prefs.getInt(key, default_value);
	}

	protected boolean readBoolean(String key, boolean default_value) {
		return prefs.getBoolean(key, default_value);
	}

}
