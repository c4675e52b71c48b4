package app.crashes;

import app.crashes.report.SessionCallback;

/**
 * Implemented by NativeComponentBridge, which forwards calls to a component supplied later.
 */
public interface NativeComponent {
	SessionFiles getSessionFiles(String str);

	boolean hasSessionFiles(String str);

	boolean isAvailable();

	void openSession(String str, String str2, long j, SessionCallback sessionCallback);
}
