package app.common;

import app.model.AppPreferences;

import app.sync.SyncThread;
import app.sync.WebService;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import menutouch.resto.activity.Main;

/**
 * App-level actions shared by Main, the login and settings screens and the dialogs. Everything
 * here acts on Main.instance.
 */
public abstract class AppActions
{
	public static final int REQUEST_CODE_ACTIVATE = 1;
	/**
	 * The write-settings screen opened by AlertDialogs returns to Main under this code.
	 */
	public static final int REQUEST_CODE_SETTINGS = 2;

	protected static BatteryReceiver batteryReceiver;
	protected static ScreenOnReceiver screenOnReceiver;
	/**
	 * True while the write-settings request is open, so onForeground does not ask again.
	 */
	protected static boolean settingsPending;

	/**
	 * Battery and screen-on broadcasts reach only receivers registered at run time.
	 */
	public static void init()
	{
		Context context = Main.instance.getApplicationContext();
		batteryReceiver = new BatteryReceiver();
		context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		screenOnReceiver = new ScreenOnReceiver();
		context.registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		applyKeepScreenOn(AppPreferences.getBooleanPref("KEEP_SCREEN_ON", false));
	}

	public static void release()
	{
		Context context = Main.instance.getApplicationContext();
		if (batteryReceiver != null)
		{
			context.unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		if (screenOnReceiver != null)
		{
			context.unregisterReceiver(screenOnReceiver);
			screenOnReceiver = null;
		}
	}

	/**
	 * Re-applies the kiosk state on every resume and focus gain. Once the menu is on screen, the
	 * permission to write system settings is asked for once.
	 */
	public static void onForeground()
	{
		applyKeepScreenOn(AppPreferences.getBooleanPref("KEEP_SCREEN_ON", false));
		applyBackHomeDisabled(Setting.isBackHomeDisabled());
		if (Main.mainView != null && !settingsPending)
			requestWriteSettings(false);
		applyScreenMinimums();
	}

	public static void onBackground()
	{
		// Nothing to undo: the kiosk state is re-applied by onForeground.
	}

	/**
	 * Normal (activated) mode, as opposed to the demo session.
	 */
	public static void startAppMode()
	{
		Main.demoSession = false;
	}

	/**
	 * Drops the menu of an earlier session, so the activated menu is built afresh.
	 */
	public static void prepareLogin()
	{
		Main.mainView = null;
	}

	public static boolean isNetworkAvailable()
	{
		ConnectivityManager manager = (ConnectivityManager) Main.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isConnected()
	{
		return isNetworkAvailable();
	}

	/**
	 * The printers are reached over Wi-Fi or Ethernet.
	 */
	public static boolean isLocalNetworkAvailable()
	{
		ConnectivityManager manager = (ConnectivityManager) Main.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo ethernet = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		return wifi != null && wifi.isConnected() || ethernet != null && ethernet.isConnected();
	}

	public static void setSettingsPending(boolean pending)
	{
		settingsPending = pending;
	}

	public static void showInfo()
	{
		new AlertDialog.Builder(Main.instance).setIcon(android.R.drawable.ic_dialog_info)
			.setTitle("v" + WebService.getVersionName())
			.setMessage(WebService.getDeviceInfo(true) + "\n" + WebService.getDeviceId())
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}

	/**
	 * Leaves the demo session, as Back does.
	 */
	public static void onLogoPressed()
	{
		Main.showLoginView();
		Main.demoSession = false;
	}

	public static void resetIdleTimer()
	{
		((Main) Main.instance).scheduleIdleReset();
	}

	/**
	 * Back is read live by Main.onBackPressed; Home is locked by making Main's home alias the
	 * launcher.
	 */
	public static void applyBackHomeDisabled(boolean disabled)
	{
		ComponentName home = Main.homeComponent;
		Main.instance.getPackageManager().setComponentEnabledSetting(home,
			disabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
			PackageManager.DONT_KILL_APP);
	}

	public static void applyKeepScreenOn(boolean keepScreenOn)
	{
		if (keepScreenOn)
			Main.instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			Main.instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Without force the question is asked only once (ALREADY_ASK_FOR_PERMISSION_SETTING).
	 */
	public static void requestWriteSettings(boolean force)
	{
		if (!Settings.System.canWrite(Main.instance) && (force || !AppPreferences.getBooleanPref("ALREADY_ASK_FOR_PERMISSION_SETTING", false)))
		{
			AppPreferences.putBooleanPref("ALREADY_ASK_FOR_PERMISSION_SETTING", true);
			setSettingsPending(true);
			AlertDialogs.showWriteSettingsDialog();
		}
	}

	/**
	 * Log out: keeps only EMAIL and ID_DEVICE, unlocks the device and goes back to the login.
	 */
	public static void resetState()
	{
		AppPreferences.saveUserInfo();
		Setting.resetLockedSettings();
		applyBackHomeDisabled(Setting.isBackHomeDisabled());
		if (Main.updateChecker != null)
			Main.updateChecker.stopSync();
		Main.mainView = null;
		Main.demoSession = false;
		Main.showLoginView();
	}

	public static void startUpdate()
	{
		try
		{
			Main.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Main.instance.getPackageName())));
		}
		catch (ActivityNotFoundException e)
		{
			AppMessages.reportError(e);
		}
	}

	/**
	 * Sends the current cart to the printers.
	 */
	public static void performAutoPrint()
	{
		if (Main.mainView != null)
			Main.mainView.getViewCart().sendOrder();
	}

	public static void performBarcodeAction()
	{
		// No barcode reader is wired to the app, and nothing reads a scan result.
	}

	/**
	 * The web back office opens in a browser, which lock task would keep off screen. onResume
	 * starts lock task again.
	 */
	public static void prepareWebBackOffice()
	{
		ActivityManager manager = (ActivityManager) Main.instance.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE)
			Main.instance.stopLockTask();
	}

	/**
	 * After an account error (invalid device or client, expired account) the device is logged
	 * out. After any other failure the login retries the activation with the saved e-mail.
	 */
	public static void onAlertConfirmed()
	{
		int status = SyncThread.getStatus();
		if (status == SyncThread.errorInvalidDeviceCode || status == SyncThread.errorInvalidClientCode || status == SyncThread.errorExpiredAccountCode)
			resetState();
		else
			Main.showLoginViewAndActivate();
	}

	public static void onPermissionConfirmed()
	{
		Main.instance.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + Main.instance.getPackageName())));
	}

	/**
	 * The "no connection" dialog: retry the activation.
	 */
	public static void onLicenseConfirmed()
	{
		Main.showLoginViewAndActivate();
	}

	/**
	 * Raises screen brightness and the screen-off timeout to the server's minimums, when the app
	 * may write system settings.
	 */
	private static void applyScreenMinimums()
	{
		if (!Settings.System.canWrite(Main.instance))
			return;
		ContentResolver resolver = Main.instance.getContentResolver();
		int brightness = Setting.getSetting(Setting.screenBrightnessMinimumKey).getIntValue();
		if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0) < brightness)
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
		int timeout = Setting.getSetting(Setting.screenTimeOutMinuteMinimumKey).getIntValue() * 60000;
		if (Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0) < timeout)
			Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}
}
