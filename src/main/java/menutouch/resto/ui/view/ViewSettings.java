/*
 * Builds and runs a settings panel that slides up over the main screen and rereads stored
 * preferences, Setting values, sync and activation data each time it opens. The constructor stores
 * the context and calls initViews, which inflates the layout, binds every widget field and routes
 * each click to a private handler. refresh fills the switches, version, sync, device and printer
 * rows, then shows the panel and animates it in; hide and dismiss slide it back out. Handlers save
 * choices through AppPreferences and start app-wide work through AppActions, Main and
 * DataDownloadTask. refreshTexts only reapplies the multilingual labels and buttons.
 */
package menutouch.resto.ui.view;

import resource.CodeConstants;
import resource.DimenRes;
import resource.LayoutIds;
import resource.ViewIds;
import resource.StringIds;

import menutouch.resto.launch.DataDownloadTask;

import app.common.AppActions;
import app.common.AppMessages;
import app.common.TextStyles;
import app.common.Setting;
import app.common.ThemeColors;

import app.model.AppPreferences;
import app.model.AppUtils;
import app.model.Product;

import app.sync.ActivationTask;
import app.sync.SyncThread;
import app.sync.AppVersionCheck;
import app.sync.WebService;

import app.menu.view2.MultilingualText;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.widget.ButtonMultilingual;
import menutouch.resto.ui.widget.CheckboxMultilingual;
import menutouch.resto.ui.widget.SwitchMultilingual;
import menutouch.resto.ui.widget.TextViewMultilingual;

/**
 * Slide-up settings panel. Its content depends on Main.demoSession: when set, only the kiosk
 * reset/cancel block shows and the display, network, details and printer sections are hidden.
 * setViewMain must be called before the show-price switch is used.
 */
public class ViewSettings extends LinearLayout
{
	/**
	 * Stays null until setViewMain is called; onShowPriceChanged is its only reader here.
	 */
	protected MainView viewMain;

	protected View rootView;
	protected TextViewMultilingual labelTitle;
	/**
	 * Shown by refresh outside the demo session only when the unlock code setting is an empty
	 * string.
	 */
	protected LinearLayout layoutEmptyNotice;
	protected TextViewMultilingual labelCategory;
	protected TextViewMultilingual labelSubtitle;

	protected LinearLayout layoutKiosk;
	protected ButtonMultilingual buttonReset;

	protected ButtonMultilingual buttonCancel;

	protected LinearLayout rowAdvanced;
	protected ImageView iconAdvanced;
	protected TextViewMultilingual labelAdvanced;
	protected LinearLayout layoutAdvanced;

	protected LinearLayout layoutDisplay;

	protected CheckboxMultilingual checkboxAutoPrint;

	protected CheckboxMultilingual checkboxBarcode;

	protected CheckboxMultilingual checkboxWebBackOffice;

	protected SwitchMultilingual switchWriteSettings;

	protected SwitchMultilingual switchCartActive;

	protected SwitchMultilingual switchShowPrice;

	protected SwitchMultilingual switchKeepScreenOn;

	protected SwitchMultilingual switchDisableBackHome;

	protected LinearLayout layoutNetwork;
	protected ImageView iconNetwork;
	protected TextViewMultilingual labelNetwork;
	protected LinearLayout layoutNetworkDetails;

	protected LinearLayout layoutUpdate;
	protected ButtonMultilingual buttonUpdate;
	protected TextViewMultilingual labelAppVersion;
	protected TextViewMultilingual labelDataVersion;
	protected TextViewMultilingual textAppVersion;
	protected TextViewMultilingual textDataVersion;
	protected TextViewMultilingual textLastUpdate;

	protected TextViewMultilingual labelSectionOne;
	protected LinearLayout rowAccount;
	protected ImageView iconAccount;
	protected TextViewMultilingual labelAccount;

	protected LinearLayout layoutDetails;
	protected TextViewMultilingual labelDetails;
	protected TextViewMultilingual textClientId;
	protected TextViewMultilingual textEmail;
	protected TextViewMultilingual labelDevice;
	protected TextViewMultilingual textDevice;

	protected LinearLayout rowPrinters;
	protected ImageView iconPrinters;
	protected TextViewMultilingual labelPrinters;
	protected LinearLayout layoutPrinterList;

	protected ButtonMultilingual buttonLogout;

	protected TextViewMultilingual labelLogout;

	protected TextViewMultilingual labelFooter;

	protected TextViewMultilingual labelUpdateRequired;

	/**
	 * Holds one text row per product. Outside the demo session it is cleared and rebuilt on every
	 * refresh.
	 */
	protected LinearLayout layoutBranches;
	/**
	 * Written only when the cart printing rows are shown; otherwise it keeps whatever text it
	 * already had.
	 */
	protected TextViewMultilingual textIpAddress;

	protected ImageView iconClose;

	/**
	 * Assigned in the constructor before initViews runs, because initViews gets the layout
	 * inflater from it.
	 */
	protected final Context context;

	/**
	 * Saves the back/home choice locally and applies it at once. refresh hides this switch when
	 * demoSession is set or tablet mode is non-zero.
	 */
	private void onBackHomeButtonToggled(View view)
	{
		// Saves under a local preference key, while refresh reads the switch state back from
		// Setting.isBackHomeDisabled and not from this preference.
		AppPreferences.putBooleanPref("DISABLE_BACK_HOME_BUTTON_LOCALE", switchDisableBackHome.isChecked());
		AppActions.applyBackHomeDisabled(switchDisableBackHome.isChecked());
	}

	/**
	 * Static because it uses no panel state; initViews wires it to buttonUpdate.
	 */
	private static void onUpdateClick(View view)
	{
		AppActions.startUpdate();
	}

	/**
	 * Runs only from the logout dialog's positive button: the state is reset first, then the panel
	 * slides out.
	 */
	private void onConfirmReset(DialogInterface di, int i)
	{
		AppActions.resetState();
		dismiss();
	}

	private void onLogoutClick(View view)
	{
		// Each dialog string is a stored multilingual resource parsed into fields, and getTitle
		// gives the text shown. The negative button has no listener, so it only closes the dialog
		// and leaves the state untouched.
		new AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.logoutDialogTitle))).getTitle())
			.setMessage(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.logoutDialogMessage))).getTitle())
			.setPositiveButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.dialogYes))).getTitle(), (di, i) -> onConfirmReset(di, i))
			.setNegativeButton(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.dialogNo))).getTitle(), null)
			.show();
	}

	private void onCloseClick(View view)
	{
		hide();
	}

	private void onAdvancedToggle(View view)
	{
		// Any visibility other than GONE, including INVISIBLE, counts as expanded, so a click
		// collapses it; the arrow icon always follows the new state.
		if (layoutAdvanced.getVisibility() == GONE)
		{
			layoutAdvanced.setVisibility(VISIBLE);
			iconAdvanced.setImageResource(CodeConstants.iconExpanded);
		}
		else
		{
			layoutAdvanced.setVisibility(GONE);
			iconAdvanced.setImageResource(CodeConstants.iconCollapsed);
		}
	}

	/**
	 * Clicking the account row expands or collapses the details block.
	 */
	private void onDetailsToggle(View view)
	{
		if (layoutDetails.getVisibility() == GONE)
		{
			layoutDetails.setVisibility(VISIBLE);
			iconAccount.setImageResource(CodeConstants.iconExpanded);
		}
		else
		{
			layoutDetails.setVisibility(GONE);
			iconAccount.setImageResource(CodeConstants.iconCollapsed);
		}
	}

	private void onDisplayToggle(View view)
	{
		// Bound to the network row in initViews; it expands or collapses layoutNetworkDetails and
		// swaps iconNetwork.
		if (layoutNetworkDetails.getVisibility() == GONE)
		{
			layoutNetworkDetails.setVisibility(VISIBLE);
			iconNetwork.setImageResource(CodeConstants.iconExpanded);
		}
		else
		{
			layoutNetworkDetails.setVisibility(GONE);
			iconNetwork.setImageResource(CodeConstants.iconCollapsed);
		}
	}

	private void onPrintersToggle(View view)
	{
		// The same toggle pattern is used for the printer list. In the demo session, refresh
		// forces it back to collapsed.
		if (layoutPrinterList.getVisibility() == GONE)
		{
			layoutPrinterList.setVisibility(VISIBLE);
			iconPrinters.setImageResource(CodeConstants.iconExpanded);
		}
		else
		{
			layoutPrinterList.setVisibility(GONE);
			iconPrinters.setImageResource(CodeConstants.iconCollapsed);
		}
	}

	private void onAutoPrintChanged(View view)
	{
		// The three checkboxes act as one-shot commands. The action runs only when the click
		// leaves the box checked, the panel closes either way, and refresh unchecks the box again
		// on the next opening.
		if (checkboxAutoPrint.isChecked())
		{
			AppActions.performAutoPrint();
		}

		dismiss();
	}

	private void onBarcodeChanged(View view)
	{
		if (checkboxBarcode.isChecked())
		{
			AppActions.performBarcodeAction();
		}

		dismiss();
	}

	private void onWebBackOfficeChanged(View view)
	{
		if (checkboxWebBackOffice.isChecked())
		{
			// Runs prepareWebBackOffice before opening the back-office page in a browser activity.
			// The stored email, or an empty string when none is stored, is URL-encoded into the
			// username parameter so characters such as '@' or '+' survive in the query.
			AppActions.prepareWebBackOffice();

			Main.instance.startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("https://backoffice.example/index.php?origin=app&username=" + Uri.encode(AppPreferences.getStringPref("EMAIL", "")))));
		}

		dismiss();
	}

	private static void onResetAndRestartClick(View view)
	{
		// Bound to the kiosk reset button, which refresh shows only in the demo session. It clears
		// the state and then moves on to the signup page.
		AppActions.resetState();

		Main.openSignupPage();
	}

	private static void onCancelClick(View view)
	{
		// The kiosk cancel button only resets the state; the panel itself is not hidden here.
		AppActions.resetState();
	}

	private void onWriteSettingsChanged(View view)
	{
		// Clear the flag so the permission request is made again
		AppPreferences.putBooleanPref("ALREADY_ASK_FOR_PERMISSION_SETTING", false);
		AppActions.requestWriteSettings(true);

		// Rereads the permission right away, so while the system still reports no write access the
		// switch is shown again, unchecked.
		updateWriteSettingsSwitch();
	}

	private void onCartActiveChanged(View view)
	{
		// Save the cart activation (main) setting
		AppPreferences.putBooleanPref("CART_ACTIVE_LOCALE", switchCartActive.isChecked());

		// Reload the data
		Main.loadTask = new DataDownloadTask(Main.instance, true, true);
		// Replaces Main.loadTask with a fresh DataDownloadTask and starts it, so the data is
		// downloaded again after the preference changes.
		Main.loadTask.execute();
	}

	private void onShowPriceChanged(View view)
	{
		AppPreferences.putBooleanPref("SHOW_PRICE", switchShowPrice.isChecked());

		// Refresh the interface for prices
		viewMain.setPagesEnabled(switchShowPrice.isChecked());
	}

	private void onKeepScreenOnChanged(View view)
	{
		// Saved under the same key that refresh reads, with a default of false.
		AppPreferences.putBooleanPref("KEEP_SCREEN_ON", switchKeepScreenOn.isChecked());
		AppActions.applyKeepScreenOn(switchKeepScreenOn.isChecked());
	}

	public void hide()
	{
		// Moves the panel down from its own position by one full height of itself (relative y from
		// 0.0 to 1.0) over 300 ms.
		Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		slideOut.setDuration(300);
		slideOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Leaves the panel GONE once the slide-out has finished.
				setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});

		startAnimation(slideOut);
		setVisibility(View.GONE);
	}

	public void refresh()
	{
		// The demo session shows only the kiosk block; all configuration sections are hidden.
		if (Main.demoSession)
		{
			layoutKiosk.setVisibility(VISIBLE);
			layoutEmptyNotice.setVisibility(GONE);
			// The expandable blocks are also collapsed and their icons reset. The non-demo branch
			// never reopens them, so they stay collapsed afterwards.
			layoutPrinterList.setVisibility(GONE);
			rowPrinters.setVisibility(GONE);
			layoutDetails.setVisibility(GONE);
			rowAccount.setVisibility(GONE);
			layoutNetworkDetails.setVisibility(GONE);
			iconPrinters.setImageResource(CodeConstants.iconCollapsed);
			iconAccount.setImageResource(CodeConstants.iconCollapsed);
			iconNetwork.setImageResource(CodeConstants.iconCollapsed);
			layoutNetwork.setVisibility(GONE);
			layoutDisplay.setVisibility(GONE);
		}
		else
		{
			// Outside the demo session the expanded or collapsed state of the details, network and
			// printer blocks is left as the user set it; only the section rows are made visible.
			layoutKiosk.setVisibility(GONE);
			layoutDisplay.setVisibility(VISIBLE);
			rowAccount.setVisibility(VISIBLE);
			layoutNetwork.setVisibility(VISIBLE);

			if (Setting.getSetting(Setting.unlockCodeKey).getStringValue().isEmpty())
			{
				layoutEmptyNotice.setVisibility(VISIBLE);
			}
			else
			{
				layoutEmptyNotice.setVisibility(GONE);
			}
		}

		// Resets the one-shot checkboxes so each opening starts with all three unchecked.
		checkboxBarcode.setChecked(false);
		checkboxAutoPrint.setChecked(false);
		checkboxWebBackOffice.setChecked(false);

		updateWriteSettingsSwitch();

		// Show price defaults to true and keep screen on defaults to false when they have never
		// been saved.
		switchShowPrice.setChecked(AppPreferences.getBooleanPref("SHOW_PRICE", true));
		switchKeepScreenOn.setChecked(AppPreferences.getBooleanPref("KEEP_SCREEN_ON", false));
		switchCartActive.setChecked(Setting.isCartActiveEnabled());

		// Hidden when demoSession is set or the tablet setting holds any non-zero integer. Its
		// checked state is still synced on the next line.
		if (Main.demoSession || Setting.getSetting(Setting.tabletMenutouchKey).getIntValue() != 0)
		{
			switchDisableBackHome.setVisibility(GONE);
		}
		else
		{
			switchDisableBackHome.setVisibility(VISIBLE);
		}
		switchDisableBackHome.setChecked(Setting.isBackHomeDisabled());

		ViewHelper.hideKeyboard(this);

		textAppVersion.setText(WebService.getVersionName());

		// Shows the update block, whose button starts the update, only when an update is required.
		if (AppVersionCheck.isUpdateRequired())
		{
			layoutUpdate.setVisibility(VISIBLE);
			buttonUpdate.setVisibility(VISIBLE);
		}
		else
		{
			// Only the block is hidden here; buttonUpdate keeps whatever visibility it had inside
			// it.
			layoutUpdate.setVisibility(GONE);
		}

		// A single space is the fallback when no data version has been stored.
		String dataVersion = AppPreferences.getStringPref("VERSION_DONNEES", " ");
		textDataVersion.setText(dataVersion);

		// Stays empty when there is no sync date, which hides textLastUpdate further down.
		String lastSyncString = "";

		if (SyncThread.getLastSyncDate() != null)
		{
			int elapsedSecond;

			// Get the diff to now
			elapsedSecond = (int) ((new Date().getTime() - SyncThread.getLastSyncDate().getTime()) / 1000);

			// The thresholds are 600 s, 3600 s, 604800 s (7 days) and 2592000 s (30 days), each
			// inclusive. For example, 7200 fails the first two checks and picks the one-week text,
			// while anything over 30 days shows the formatted date and time.
			if (elapsedSecond <= 60 * 10)
			{
				var ml = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.syncLessThanTenMinutes)));
				lastSyncString = ml.getTitle();
			}
			else if (elapsedSecond <= 60 * 60)
			{
				var ml = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.syncLessThanOneHour)));
				lastSyncString = ml.getTitle();
			}
			else if (elapsedSecond <= 60 * 60 * 24 * 7)
			{
				var ml = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.syncLessThanOneWeek)));
				lastSyncString = ml.getTitle();
			}
			else if (elapsedSecond <= 60 * 60 * 24 * 30)
			{
				var ml = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.syncLessThanOneMonth)));
				lastSyncString = ml.getTitle();
			}
			else
			{
				lastSyncString = AppUtils.formatDateTime(SyncThread.getLastSyncDate());
			}
		}

		if (!TextUtils.isEmpty(lastSyncString))
		{
			var ml = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.lastSyncLabel)));
			// Produces two leading spaces, then the label and the value in parentheses, separated
			// by ' : '.
			String text = "  (" + ml.getTitle() + " : " + lastSyncString + ")";
			textLastUpdate.setText(text);
			textLastUpdate.setVisibility(VISIBLE);
		}
		else
		{
			textLastUpdate.setVisibility(GONE);
		}

		textClientId.setText(AppPreferences.getStringPref("ID_CLIENT", ""));
		textEmail.setText(AppPreferences.getStringPref("EMAIL", ""));
		// The device line is the device number followed, in parentheses, by the labelled device id
		// and the labelled activation date.
		String text = ActivationTask.getDeviceNumber() +
			"  (" +
			new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.deviceIdLabel))).getTitle() + ": " + WebService.getDeviceId() + ", " + new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.activationDateLabel))).getTitle() + " : " + ActivationTask.getActivationDate() +
			")";

		textDevice.setText(text);

		// Hidden by default and shown only outside the demo session.
		rowPrinters.setVisibility(GONE);

		if (!Main.demoSession)
		{
			rowPrinters.setVisibility(VISIBLE);

			// Cleared before the cart check, so old rows disappear even when the block is then
			// hidden.
			layoutBranches.removeAllViews();

			// Show cart printing details
			if (Setting.isCartActiveEnabled() && Setting.getSetting(Setting.cartPrintKey).getIntValue() > 0)
			{
				layoutBranches.setVisibility(VISIBLE);

				// One row for each entry of Product.products, in list order. An empty list leaves
				// the block visible but with no rows.
				for (Product product : Product.products)
				{
					var textView = ViewHelper.createTextView(DimenRes.listTextSize, ThemeColors.accentColor, TextStyles.typeface);
					StringBuilder sb = new StringBuilder(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.productLabel))).getTitle() + " - " + product.getDisplayName());
					// The host and port are appended only when a host is set.
					if (!TextUtils.isEmpty(product.getHost()))
					{
						// Host and port are joined as 'host / port'.
						sb.append(" ").append(product.getHost()).append(" / ").append(product.getPort());
					}
					if (product.hasError())
					{
						// A product with an error gets a label and the status text from
						// AppMessages appended in parentheses.
						sb.append(" (").append(new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.countLabel))).getTitle()).append(" : ").append(AppMessages.getText(product.getStatus()).getTitle()).append(")");
					}
					textView.setText(sb.toString());
					layoutBranches.addView(textView);
				}

				// Get the IP address
				WifiManager wm = (WifiManager) Main.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

				// WifiManager returns the IPv4 address packed into an int, with the first octet in
				// the lowest byte.
				int ip = wm.getConnectionInfo().getIpAddress();

				// Build the IP string
				String ipString = String.format(
					Locale.FRANCE,
					"%d.%d.%d.%d",
					(ip & 0xff),
					(ip >> 8 & 0xff),
					(ip >> 16 & 0xff),
					(ip >> 24 & 0xff));

				textIpAddress.setText(ipString);
			}
			else
			{
				layoutBranches.setVisibility(GONE);
			}
		}

		// Made visible before the animation starts. The slide-in moves from one full height below
		// (relative y 1.0) up to 0.0 over 300 ms, the reverse of hide.
		setVisibility(VISIBLE);

		Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideIn.setDuration(300);

		startAnimation(slideIn);
	}

	public void dismiss()
	{
		// Used by the checkbox handlers and the logout confirmation; it only delegates to hide.
		hide();
	}

	public void refreshTexts()
	{
		// Reapplies text on the multilingual widgets only. Values that refresh writes with
		// setText, such as versions, the sync time and device details, are left as they are.
		labelTitle.updateText();
		labelCategory.updateText();
		labelSubtitle.updateText();

		buttonReset.updateText();
		buttonCancel.updateText();
		labelAdvanced.updateText();
		checkboxAutoPrint.updateText();
		checkboxBarcode.updateText();
		checkboxWebBackOffice.updateText();
		switchCartActive.updateText();
		switchShowPrice.updateText();
		switchKeepScreenOn.updateText();
		switchDisableBackHome.updateText();
		switchWriteSettings.updateText();
		labelNetwork.updateText();

		labelAppVersion.updateText();
		labelDataVersion.updateText();
		labelUpdateRequired.updateText();
		buttonUpdate.updateText();
		labelSectionOne.updateText();
		labelAccount.updateText();
		labelDetails.updateText();
		labelDevice.updateText();
		buttonLogout.updateText();
		labelLogout.updateText();
		labelPrinters.updateText();
		labelFooter.updateText();
	}

	/**
	 * Inflates the layout into this view and binds every field. Must run before refresh,
	 * refreshTexts or any handler, since all of them dereference these fields.
	 */
	public void initViews()
	{
		// Passing this as the root attaches the inflated layout directly under this LinearLayout,
		// and the returned root is used for every lookup below.
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.viewSettings, this);

		labelTitle = rootView.findViewById(ViewIds.settingsTitle);
		layoutEmptyNotice = rootView.findViewById(ViewIds.settingsEmptyNotice);
		labelCategory = rootView.findViewById(ViewIds.settingsCategory);
		labelSubtitle = rootView.findViewById(ViewIds.settingsSubtitle);

		layoutKiosk = rootView.findViewById(ViewIds.settingsKioskLayout);
		buttonReset = rootView.findViewById(ViewIds.settingsResetButton);
		buttonCancel = rootView.findViewById(ViewIds.settingsCancelButton);

		//noinspection CodeBlock2Expr
		buttonReset.setOnClickListener((view -> {
			// The kiosk buttons call static handlers because those handlers use no panel fields.
			onResetAndRestartClick(view);
		}));

		//noinspection CodeBlock2Expr
		buttonCancel.setOnClickListener((view -> {
			onCancelClick(view);
		}));

		rowAdvanced = rootView.findViewById(ViewIds.settingsAdvancedRow);
		iconAdvanced = rootView.findViewById(ViewIds.settingsAdvancedIcon);
		labelAdvanced = rootView.findViewById(ViewIds.settingsAdvancedLabel);
		layoutAdvanced = rootView.findViewById(ViewIds.settingsAdvancedLayout);

		layoutDisplay = rootView.findViewById(ViewIds.settingsDisplayLayout);

		checkboxAutoPrint = rootView.findViewById(ViewIds.settingsAutoPrintCheckbox);
		checkboxBarcode = rootView.findViewById(ViewIds.settingsBarcodeCheckbox);
		checkboxWebBackOffice = rootView.findViewById(ViewIds.settingsWebBackOfficeCheckbox);
		switchWriteSettings = rootView.findViewById(ViewIds.settingsWriteSettingsSwitch);
		switchCartActive = rootView.findViewById(ViewIds.settingsCartActiveSwitch);
		switchShowPrice = rootView.findViewById(ViewIds.settingsShowPriceSwitch);
		switchKeepScreenOn = rootView.findViewById(ViewIds.settingsKeepScreenOnSwitch);
		switchDisableBackHome = rootView.findViewById(ViewIds.settingsDisableBackHomeSwitch);

		layoutNetwork = rootView.findViewById(ViewIds.settingsNetworkRow);
		iconNetwork = rootView.findViewById(ViewIds.settingsNetworkIcon);
		labelNetwork = rootView.findViewById(ViewIds.settingsNetworkLabel);
		layoutNetworkDetails = rootView.findViewById(ViewIds.settingsNetworkLayout);

		// Field names and view ids differ here: the update block uses the extra container id, and
		// the app version text uses the license text id.
		layoutUpdate = rootView.findViewById(ViewIds.settingsExtraContainer);
		labelAppVersion = rootView.findViewById(ViewIds.settingsTitleOne);
		labelDataVersion = rootView.findViewById(ViewIds.settingsTitleTwo);
		labelUpdateRequired = rootView.findViewById(ViewIds.settingsTitleThree);
		buttonUpdate = rootView.findViewById(ViewIds.settingsExtraButton);
		textAppVersion = rootView.findViewById(ViewIds.settingsLicenseText);
		textDataVersion = rootView.findViewById(ViewIds.settingsDataVersionText);
		textLastUpdate = rootView.findViewById(ViewIds.settingsLastUpdateText);

		labelSectionOne = rootView.findViewById(ViewIds.settingsSectionOneLabel);
		rowAccount = rootView.findViewById(ViewIds.settingsSectionTwoRow);
		iconAccount = rootView.findViewById(ViewIds.settingsSectionTwoIcon);
		labelAccount = rootView.findViewById(ViewIds.settingsSectionTwoLabel);

		layoutDetails = rootView.findViewById(ViewIds.settingsDetailsLayout);
		labelDetails = rootView.findViewById(ViewIds.settingsDetailsLabel);
		textClientId = rootView.findViewById(ViewIds.settingsClientIdText);
		textEmail = rootView.findViewById(ViewIds.settingsEmailText);
		// labelDevice and textDevice are bound to ids named for a printer label and an account
		// text.
		labelDevice = rootView.findViewById(ViewIds.settingsPrinterOneLabel);
		textDevice = rootView.findViewById(ViewIds.settingsAccountText);

		rowPrinters = rootView.findViewById(ViewIds.settingsPrintersRow);
		iconPrinters = rootView.findViewById(ViewIds.settingsPrintersIcon);
		labelPrinters = rootView.findViewById(ViewIds.settingsPrintersLabel);
		layoutPrinterList = rootView.findViewById(ViewIds.settingsPrinterListLayout);

		buttonLogout = rootView.findViewById(ViewIds.settingsLogoutButton);
		labelLogout = rootView.findViewById(ViewIds.settingsLogoutLabel);
		labelFooter = rootView.findViewById(ViewIds.settingsFooterLabel);

		layoutBranches = rootView.findViewById(ViewIds.settingsBranchesLayout);
		textIpAddress = rootView.findViewById(ViewIds.settingsIpAddressText);

		iconClose = rootView.findViewById(ViewIds.settingsCloseIcon);

		ViewHelper.setupKeyboardDismiss(rootView);

		//noinspection CodeBlock2Expr
		iconClose.setOnClickListener((view -> {
			// Each listener forwards to its private handler and is set only after the fields that
			// handler uses have been bound.
			onCloseClick(view);
		}));

		//noinspection CodeBlock2Expr
		rowAdvanced.setOnClickListener((view -> {
			onAdvancedToggle(view);
		}));

		//noinspection CodeBlock2Expr
		rowAccount.setOnClickListener((view -> {
			onDetailsToggle(view);
		}));

		//noinspection CodeBlock2Expr
		layoutNetwork.setOnClickListener((view -> {
			onDisplayToggle(view);
		}));

		//noinspection CodeBlock2Expr
		rowPrinters.setOnClickListener((view -> {
			onPrintersToggle(view);
		}));

		//noinspection CodeBlock2Expr
		checkboxAutoPrint.setOnClickListener((view -> {
			onAutoPrintChanged(view);
		}));

		//noinspection CodeBlock2Expr
		checkboxBarcode.setOnClickListener((view -> {
			onBarcodeChanged(view);
		}));

		//noinspection CodeBlock2Expr
		checkboxWebBackOffice.setOnClickListener((view -> {
			onWebBackOfficeChanged(view);
		}));

		//noinspection CodeBlock2Expr
		switchWriteSettings.setOnClickListener((view -> {
			// These are click listeners and not checked-change listeners, so the setChecked calls
			// in refresh never fire these handlers.
			onWriteSettingsChanged(view);
		}));

		//noinspection CodeBlock2Expr
		switchCartActive.setOnClickListener((view -> {
			onCartActiveChanged(view);
		}));

		//noinspection CodeBlock2Expr
		switchShowPrice.setOnClickListener((view -> {
			onShowPriceChanged(view);
		}));

		//noinspection CodeBlock2Expr
		switchKeepScreenOn.setOnClickListener((view -> {
			onKeepScreenOnChanged(view);
		}));

		//noinspection CodeBlock2Expr
		switchDisableBackHome.setOnClickListener((view -> {
			onBackHomeButtonToggled(view);
		}));

		//noinspection CodeBlock2Expr
		buttonUpdate.setOnClickListener((view -> {
			onUpdateClick(view);
		}));

		//noinspection CodeBlock2Expr
		buttonLogout.setOnClickListener((view -> {
			onLogoutClick(view);
		}));
	}

	/**
	 * Shown only while the system write-settings permission is missing, and then always unchecked.
	 * It is disabled in the demo session.
	 */
	protected void updateWriteSettingsSwitch()
	{
		// Settings.System.canWrite is the platform check for permission to change system settings.
		if (Settings.System.canWrite(Main.instance))
		{
			switchWriteSettings.setVisibility(GONE);
		}
		else
		{
			switchWriteSettings.setVisibility(VISIBLE);
			switchWriteSettings.setChecked(false);

			if (Main.demoSession)
			{
				switchWriteSettings.setEnabled(false);
			}
			else
			{
				switchWriteSettings.setEnabled(true);
			}
		}
	}

	public ViewSettings(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Must come before initViews, which reads this field.
		this.context = context;

		initViews();
	}

	public void setViewMain(MainView viewMain)
	{
		this.viewMain = viewMain;
	}
}
