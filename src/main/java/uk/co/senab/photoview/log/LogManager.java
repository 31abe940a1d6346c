/*
 * Passes info-level messages to Android's Log through one shared instance, which getLogger
 * returns.
 */
package uk.co.senab.photoview.log;

import android.util.Log;

/**
 * The library's logger.
 */
public class LogManager {

	private static final LogManager logger = new LogManager();

	public static LogManager getLogger() {
		return logger;
	}

	public int i(String tag, String msg) {
		return Log.i(tag, msg);
	}
}
