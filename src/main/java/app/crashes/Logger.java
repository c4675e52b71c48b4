/*
 * Writes the crash-reporting log lines to Android's Log at debug, info or warning level, always
 * under the one tag of the single shared instance.
 */
package app.crashes;

import android.util.Log;

/**
 * Log output of the crash-reporting classes, under one tag.
 */
public class Logger {
	private static final Logger instance = new Logger("FirebaseCrashlytics");
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getInstance() {
		return instance;
	}

	public void debug(String text) {
		Log.d(tag, text);
	}

	public void info(String text) {
		Log.i(tag, text);
	}

	public void warning(String text) {
		Log.w(tag, text);
	}
}
