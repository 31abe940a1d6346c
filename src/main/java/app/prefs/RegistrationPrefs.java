package app.prefs;

import android.content.Context;

public class RegistrationPrefs extends PreferenceStore {

	private static final String REGISTRATION_KEY = "registration_id";

	private static final String APP_VERSION_KEY = "appVersion";

	protected RegistrationPrefs(Context context) {
		super(context);
	}

	private static RegistrationPrefs instance = null;

	/**
	 * The first caller's context is kept; later contexts are ignored.
	 */
	public static synchronized RegistrationPrefs getInstance(Context context) {
		if (instance == null)
			instance = new RegistrationPrefs(context);

		return instance;
	}

	/**
	 * Null until setRegistrationId has stored a value.
	 */
	public String getRegistrationId() {
		return readString(REGISTRATION_KEY);
	}

	public void setAppVersion(int versionCode) {
		writeInt(APP_VERSION_KEY, versionCode);
	}

	/**
	 * Integer.MIN_VALUE means no version has been stored yet.
	 */
	public int getAppVersion() {
		return readInt(APP_VERSION_KEY, Integer.MIN_VALUE);
	}

	public void setRegistrationId(String registrationId) {
		writeString(REGISTRATION_KEY, registrationId);
	}

}
