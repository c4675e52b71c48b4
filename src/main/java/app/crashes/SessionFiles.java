/*
 * Describes the session info and files recorded for one crash session.
 */
package app.crashes;

import app.crashes.report.Zone;

import java.io.File;

public interface SessionFiles {
	Zone.SessionInfo getSessionInfo();

	File getMinidumpFile();

	File getMetadataFile();

	File getSessionFile();

	File getBinaryImagesFile();

	File getAppFile();

	File getDeviceFile();
}
