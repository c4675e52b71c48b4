/*
 * Tags Crashlytics reports with the client and device identifiers stored in AppPreferences, plus
 * the Android and app versions. Each call overwrites the earlier values, with an empty string as
 * the fallback passed to each preference lookup, so calling it again after those preferences
 * change refreshes the tags.
 */
package app.common;

import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.model.AppPreferences;
import app.sync.WebService;

public abstract class CrashKeys
{
	public static void setCrashKeys()
	{
		FirebaseCrashlytics.getInstance().setUserId(AppPreferences.getStringPref("ID_CLIENT", ""));

		FirebaseCrashlytics.getInstance().setCustomKey("client_id", AppPreferences.getStringPref("ID_CLIENT", ""));
		FirebaseCrashlytics.getInstance().setCustomKey("client_device_id", AppPreferences.getStringPref("ID_DEVICE", ""));
		FirebaseCrashlytics.getInstance().setCustomKey("client_device_number", AppPreferences.getStringPref("DEVICE_NUMBER", ""));
		FirebaseCrashlytics.getInstance().setCustomKey("client_license", AppPreferences.getStringPref("CLIENT_LICENCE", ""));
		FirebaseCrashlytics.getInstance().setCustomKey("os_version", Build.VERSION.RELEASE);
		FirebaseCrashlytics.getInstance().setCustomKey("os_sdk", Build.VERSION.SDK_INT);
		FirebaseCrashlytics.getInstance().setCustomKey("app_version_name", WebService.getVersionName());
		FirebaseCrashlytics.getInstance().setCustomKey("app_version_code", WebService.getVersionCode());
	}
}
