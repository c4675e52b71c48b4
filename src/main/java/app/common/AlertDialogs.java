/*
 * Shows the app's modal alert dialogs on Main.instance and routes each button to an app-level
 * action. Every show method shares the single activeDialog field: it builds a new dialog only when
 * none is on screen, and otherwise just calls show() on the dialog already displayed. So a request
 * made while another dialog is open does not replace it, and its text is dropped. Titles and
 * button labels come from string resources passed through MultilingualText.parseFields and
 * getDescription. The private handlers at the bottom ignore their dialog and which arguments and
 * delegate to AppActions, to Main or to the system settings screen.
 */
package app.common;

import resource.StringIds;

import app.menu.view2.MultilingualText;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import menutouch.resto.activity.Main;

public abstract class AlertDialogs
{
	/**
	 * Last dialog built by any show method, shared by all of them and used to tell whether a
	 * dialog is still on screen.
	 */
	protected static AlertDialog activeDialog;

	public static void showAlert(MultilingualText additionalText)
	{
		// Null means no dialog has been built yet, and a hidden dialog may be replaced. Building
		// only when neither dialog is showing keeps a second dialog from stacking over the first.
		if (activeDialog == null || !activeDialog.isShowing())
		{
			activeDialog = new AlertDialog.Builder(Main.instance).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.alertTitle))).getDescription())
				.setMessage(additionalText.getDescription())
				.setPositiveButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.alertButton))).getDescription(),
					(dialog, which) -> onAlertConfirm(dialog, which)
				)
				.setCancelable(false)
				.create();
		}
		// Runs in both cases. When the branch was skipped, this re-shows the dialog already
		// visible, which may be of a different kind than the one asked for.
		activeDialog.show();
	}

	public static void showExpirationDialog()
	{
		if (activeDialog == null || !activeDialog.isShowing())
		{
			// Unlike the other dialogs, the title is a fixed literal and the message comes from
			// expirationText.getTitle() rather than getDescription.
			activeDialog = new AlertDialog.Builder(Main.instance).setTitle("Expiration")
				.setMessage(AppMessages.expirationText.getTitle())
				.setPositiveButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.okButton))).getDescription(),
					(dialog, which) -> onExpiredOk(dialog, which)
				)
				.setCancelable(false)
				.create();
		}
		activeDialog.show();
	}

	public static void showPermissionDialog()
	{
		if (activeDialog == null || !activeDialog.isShowing())
		{
			activeDialog = new AlertDialog.Builder(Main.instance).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.permissionTitle))).getDescription())
				.setMessage(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.permissionMessage))).getDescription())
				.setPositiveButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.permissionButton))).getDescription(),
					(dialog, which) -> onPermissionOk(dialog, which)
				)
				.setCancelable(false)
				.create();
		}
		activeDialog.show();
	}

	public static void showWriteSettingsDialog()
	{
		if (activeDialog == null || !activeDialog.isShowing())
		{
			// This dialog and the license dialog leave setCancelable at the builder default, so
			// unlike the others they can be dismissed with the back button without running either
			// handler.
			activeDialog = new AlertDialog.Builder(Main.instance).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.writeSettingsTitle))).getDescription())
				.setMessage(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.writeSettingsMessage))).getDescription())
				.setPositiveButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.writeSettingsButton))).getDescription(),
					(dialog, which) -> openWriteSettings(dialog, which)
				)
				.setNegativeButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.writeSettingsCancelButton))).getDescription(),
					(dialog, which) -> ignoreWriteSettingsCancel(dialog, which)
				).create();
		}
		activeDialog.show();
	}

	public static void showMessageDialog(String message)
	{
		if (activeDialog == null || !activeDialog.isShowing())
		{
			activeDialog = new AlertDialog.Builder(Main.instance).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.alertTitle))).getDescription())
				.setMessage(message)
				.setPositiveButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.okButton))).getDescription(),
					(dialog, which) -> onMessageOk(dialog, which)
				)
				.setCancelable(false)
				.create();
		}
		activeDialog.show();
	}

	public static void showLicenseDialog()
	{
		if (activeDialog == null || !activeDialog.isShowing())
		{
			activeDialog = new AlertDialog.Builder(Main.instance).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.alertTitle))).getDescription())
				.setMessage(AppMessages.getText(11).getDescription())
				.setPositiveButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.licenseButton))).getDescription(),
					(dialog, which) -> onLicenseOk(dialog, which)
				)
				.setNegativeButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.licenseCancelButton))).getDescription(),
					(dialog, which) -> ignoreLicenseCancel(dialog, which)
				)
				.create();
		}
		activeDialog.show();
	}

	/*
		Handlers
	 */
	private static void onAlertConfirm(DialogInterface dialog, int which)
	{
		AppActions.onAlertConfirmed();
	}

	private static void onExpiredOk(DialogInterface dialog, int which)
	{
		// Closing the main activity is the only way out of the expiration dialog, since it cannot
		// be cancelled.
		Main.instance.finish();
	}

	private static void onPermissionOk(DialogInterface dialog, int which)
	{
		AppActions.onPermissionConfirmed();
	}

	private static void openWriteSettings(DialogInterface dialog, int which)
	{
		// The package: URI opens the write-settings page for this app itself rather than the
		// general list.
		Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
			Uri.parse("package:" + Main.instance.getPackageName()));
		// The result comes back to Main under AppActions.REQUEST_CODE_SETTINGS.
		Main.instance.startActivityForResult(intent, AppActions.REQUEST_CODE_SETTINGS);
	}

	/**
	 * Dialog buttons dismiss the dialog on their own, so the cancel path has no work to do.
	 */
	private static void ignoreWriteSettingsCancel(DialogInterface dialog, int which)
	{
		// Nothing to do here
	}

	private static void onMessageOk(DialogInterface dialog, int which)
	{
		// Once the message is acknowledged, the login view is shown.
		Main.showLoginView();
	}

	private static void onLicenseOk(DialogInterface dialog, int which)
	{
		AppActions.onLicenseConfirmed();
	}

	private static void ignoreLicenseCancel(DialogInterface dialog, int which)
	{
		// Nothing to do here
	}

}
