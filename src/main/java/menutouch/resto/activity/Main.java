/*
 * Drives the app's main activity. On creation it records itself in static fields and, when the app
 * is device owner with an active admin, applies lock-task and home-launcher policy. It then starts
 * a sync thread and either downloads data or shows the login view, depending on activation state.
 * Other classes reach the activity and its views through public statics, so instance must be set
 * before any view is built. An idle timer returns the main view to its home screen after
 * inactivity. Resuming an activated device starts lock task mode when permitted.
 */
package menutouch.resto.activity;

import menutouch.resto.R;

import menutouch.resto.launch.DataDownloadTask;
import menutouch.resto.launch.LauncherActivity;

import app.common.AppActions;
import app.common.AppMessages;
import app.common.CrashKeys;
import app.common.Language;
import app.common.Setting;

import app.model.AppPreferences;

import app.sync.ActivationTask;
import app.sync.SyncHandler;
import app.sync.SyncThread;

import app.menu.view2.MultilingualText;

import app.image.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.net.CookieHandler;
import java.net.CookieManager;

import menutouch.resto.config.ReceiverBoot;
import menutouch.resto.ui.view.LoginView;
import menutouch.resto.ui.view.MainView;
import menutouch.resto.ui.view.TitleView;

@SuppressLint("StaticFieldLeak")
 public class Main extends Activity {

    /**
     * Cleared in onPause and set in onResume.
     */
    public static boolean resumed = true;
    /**
     * Set in onCreate; the static helpers dereference it, so they must not run before then.
     */
    public static Activity instance;
    protected static String signupUrl = "https://bo.example/?signup&origin=app";
    /**
     * Counts presses in cycles of two; onBackPressed sets it back to 0 after the second press.
     */
    public static int backPressCount;
    /**
     * Runs posted runnables; its callback swallows any plain message by returning true.
     */
    private static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });
    public static String demoClientId = "1";
    public static MainView mainView;
    public static TitleView overlay;
    /**
     * Installed as the process-wide default cookie handler in onCreate, so HttpURLConnection
     * requests share its cookies.
     */
    public static CookieManager cookieManager = new CookieManager();
    public static boolean demoSession;
    public static DataDownloadTask loadTask;
    public static SyncThread updateChecker;
    public static LoginView contentView;
    public static ComponentName homeComponent;
    public static ComponentName bootComponent;
    /**
     * Posted by scheduleIdleReset; does nothing while mainView is null.
     */
    private static Runnable idleResetTask = new Runnable() {
        @Override
        public void run() {
            if (mainView != null)
                mainView.showHomeScreen();
        }
    };
    private ActivityManager activityManager;
	private DevicePolicyManager devicePolicyManager;
	private ComponentName adminComponent;

	/**
	 * Replaces the whole activity content with a new LoginView on every call.
	 */
	public static void showLoginView() {
        contentView = new LoginView(instance);
        instance.setContentView(contentView);
        contentView.reset();
    }

    /**
     * Builds a new login view, then has it check the saved email.
     */
    public static void showLoginViewAndActivate() {
        showLoginView();
        contentView.checkSavedEmail();
    }


    public static void openSignupPage() {
        instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(signupUrl)));
    }

	/**
	 * Requires device-owner rights. It allows this package in lock task and makes LauncherActivity
	 * the persistent home handler. It also disables the keyguard and restricts system updates to
	 * minutes 120 to 360 of the day, that is 02:00 to 06:00. A failure is reported, and any steps
	 * after it are skipped.
	 */
	private void applyKioskPolicy() {
		try {
			devicePolicyManager.setLockTaskPackages(adminComponent, new String[] { getPackageName() });
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_HOME);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			devicePolicyManager.addPersistentPreferredActivity(adminComponent, filter,
					new ComponentName(getPackageName(), LauncherActivity.class.getName()));
			devicePolicyManager.setKeyguardDisabled(adminComponent, true);
			devicePolicyManager.setSystemUpdatePolicy(adminComponent, SystemUpdatePolicy.createWindowedInstallPolicy(120, 360));
		} catch (Exception e) {
			AppMessages.reportError(e);
		}
	}

	// Returns to the home screen after ten minutes without user interaction.
	public void scheduleIdleReset() {
        // Removing first keeps at most one pending reset, so each call restarts the 600000 ms
        // countdown.
        handler.removeCallbacks(idleResetTask);
        handler.postDelayed(idleResetTask, 10 * 60 * 1000);
    }

    /**
     * Called from onStop so no reset fires while the activity is hidden.
     */
    public void cancelIdleReset() {
        handler.removeCallbacks(idleResetTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After activation returns, a download starts only if the device is now activated;
        // otherwise the current view stays.
        if (requestCode == AppActions.REQUEST_CODE_ACTIVATE) {
            if (ActivationTask.isDeviceActivated()) {
                loadTask = new DataDownloadTask(this, true, true);
                loadTask.execute();
            }
        } else if (requestCode == AppActions.REQUEST_CODE_SETTINGS) {
            // Returning from settings clears the pending flag whatever the result code.
            AppActions.setSettingsPending(false);
        }
    }

    @Override
    public void onBackPressed() {
        backPressCount++;

        // With back-to-home disabled, a press never leaves; the notice appears only on the second
        // press and only when the tablet setting is 0.
        if (Setting.isBackHomeDisabled()) {
            if (backPressCount == 2 && Setting.getSetting(Setting.tabletMenutouchKey).getIntValue() == 0) {
                MultilingualText twoPressText = new MultilingualText(MultilingualText.parseFields(getApplicationContext().getString(R.string.back_to_home_disabled_long)));
                Toast.makeText(this, twoPressText.getTitle(), Toast.LENGTH_LONG).show();
            }
        } else if (demoSession) {
            showLoginView();
            demoSession = false;
        } else if (backPressCount == 2) {
            super.onBackPressed();
        } else if (contentView != null && contentView.isShown()) {
            super.onBackPressed();
        } else {
            // A first press elsewhere only shows the quit hint, so leaving takes two presses.
            if (backPressCount == 1) {
                MultilingualText twoPressText = new MultilingualText(MultilingualText.parseFields(getApplicationContext().getString(R.string.quit_message)));
                Toast.makeText(this, twoPressText.getTitle(), Toast.LENGTH_LONG).show();
            }
        }

        // Applies after every branch; a single press leaves the count at 1 until the next press.
        if (backPressCount == 2) {
            backPressCount = 0;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sensor landscape is requested only when the always_landscape resource is false.
        if (!getResources().getBoolean(R.bool.always_landscape)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Must be set before showLoginView, which builds LoginView from instance.
        instance = this;
        // Names the class activity.HomeActivity under the app's package; for package p this is
        // p.activity.HomeActivity.
        homeComponent = new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".activity.HomeActivity");
        bootComponent = new ComponentName(this, ReceiverBoot.class);
        AppActions.init();

        Language.detectDeviceLanguage();
        // Set to false on every creation of this activity.
        AppPreferences.putBooleanPref("ALREADY_ASK_FOR_UPDATE_APP", false);

        CookieHandler.setDefault(cookieManager);
		this.adminComponent = DeviceAdminReceiver.adminComponent(this);
		this.devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		this.activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Kiosk policy applies only when this app is device owner and its admin receiver is
		// active, since the policy calls need both.
		if (this.devicePolicyManager.isDeviceOwnerApp(getPackageName()) && this.devicePolicyManager.isAdminActive(this.adminComponent)) {
			applyKioskPolicy();
		}
		// Keeps a running sync thread across activity recreation; a new one is made only if none
		// exists or the old one has stopped.
		if (updateChecker == null || updateChecker.isStopped()) {
            updateChecker = new SyncThread(this, new SyncHandler(this));
        }

        // Activated devices with an unchanged version download data, while a version change shows
        // login and checks the saved email. Devices that are not activated show login, checking
        // the email when the launch intent carries one.
        if (ActivationTask.isDeviceActivated()) {
            if (!ActivationTask.isVersionChanged()) {
                loadTask = new DataDownloadTask(this, true, true);
                loadTask.execute();
            } else {
                AppActions.startAppMode();
                showLoginViewAndActivate();
            }

        } else {
            if (TextUtils.isEmpty(instance.getIntent().getStringExtra("email"))) {
                showLoginView();
            } else {
                // The email is saved first, then the new login view checks the saved email.
                AppPreferences.putStringPref("EMAIL", instance.getIntent().getStringExtra("email"));
                showLoginViewAndActivate();
            }
        }

        CrashKeys.setCrashKeys();

    }

    @Override
    protected void onDestroy() {
        // Stops the static sync thread before app actions are released.
        if (updateChecker != null)
            updateChecker.stopSync();

        AppActions.release();
        super.onDestroy();
        ImageLoader.get(this).clearMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final Uri data = intent.getData();

        // Handles only VIEW intents with data, only on a device not yet activated; an empty email
        // changes nothing.
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && data != null) {

            String email = data.getQueryParameter("email");

            if (!ActivationTask.isDeviceActivated()) {
                if (!TextUtils.isEmpty(email)) {
                    AppPreferences.putStringPref("EMAIL", email);
                    // An existing login view is reset and rechecks the saved email instead of
                    // being rebuilt.
                    if (contentView != null) {
                        contentView.reset();
                        contentView.checkSavedEmail();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppActions.onForeground();
        resumed = true;

        // Every resume returns the main view to its home screen and restarts the idle timer.
        if (mainView != null) {
            mainView.showHomeScreen();
        }
        scheduleIdleReset();

		// Lock task starts only on an activated device, when this package is permitted and no lock
		// task mode is active. An IllegalArgumentException is reported instead of propagating.
		if (ActivationTask.isDeviceActivated() && this.devicePolicyManager.isLockTaskPermitted(getPackageName()) && this.activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_NONE) {
			try {
				startLockTask();
			} catch (IllegalArgumentException e) {
				AppMessages.reportError(e);
			}
		}
	}

	@Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppActions.onBackground();
        // Hides the current page and cancels the idle timer so no reset runs while stopped.
        if (mainView != null)
            mainView.hidePage();
        cancelIdleReset();
    }

    @Override
    public void onUserInteraction() {
        // Every key, touch or trackball event restarts the idle countdown.
        scheduleIdleReset();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Foreground is signalled on any focus change, including loss of focus, since hasFocus is
        // not checked.
        AppActions.onForeground();
    }


}
