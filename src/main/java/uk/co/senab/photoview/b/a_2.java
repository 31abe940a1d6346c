package uk.co.senab.photoview.b;

import android.util.Log;

/**
 * The library's logger.
 */
public class a_2 {

	private static final a_2 logger = new a_2();

	public static a_2 a() {
		return logger;
	}

	public int c(String tag, String msg) {
		return Log.i(tag, msg);
	}
}
