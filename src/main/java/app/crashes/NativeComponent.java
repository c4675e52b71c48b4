/*
 * Declares a native crash component: availability, per-session file lookup and opening a session
 * with a callback.
 */
package app.crashes;

import app.crashes.report.SessionCallback;

public interface NativeComponent {
	SessionFiles getSessionFiles(String sessionId);

	boolean hasSessionFiles(String sessionId);

	boolean isAvailable();

	void openSession(String sessionId, String str2, long j, SessionCallback sessionCallback);
}
