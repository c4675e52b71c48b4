/*
 * Holds the application settings in a static map keyed by setting name, each with a current and a
 * default value stored as either an int or a string. The static block registers every known key
 * with its default. setSettingValue then stores incoming string values, parsing them to int for
 * numeric settings, and getIntValue and getStringValue fall back to the default while no value has
 * been set. Two helper checks let local preferences override a setting. Because some defaults read
 * string resources through Main.instance, that instance must exist before the class is first used.
 */
package app.common;

import resource.SettingStringIds;

import app.model.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import menutouch.resto.activity.Main;

public class Setting
{
	public static String cartAddCommentKey = "CART_ADD_COMMENT";

	public static String textSizeKey = "TEXT_SIZE";
	public static String colorBackgroundKey = "COLOR_BACKGROUND";
	public static String colorSelectedKey = "COLOR_SELECTED";
	public static String colorTextKey = "COLOR_TEXT";
	public static String colorTextSelectedKey = "COLOR_TEXT_SELECTED";
	public static String colorBackgroundButtonPageKey = "COLOR_BACKGROUND_BUTTON_PAGE";
	public static String colorTextButtonPageKey = "COLOR_TEXT_BUTTON_PAGE";
	public static String textButtonUppercaseKey = "TEXT_BUTTON_UPPERCASE";
	public static String textButtonSelectedUnderlineKey = "TEXT_BUTTON_SELECTED_UNDERLINE";
	public static String colorGradientPercentKey = "COLOR_GRADIENT_PERCENT";
	public static String unlockCodeKey = "UNLOCK_CODE";
	public static String updateDataIntervalMinutesKey = "UPDATE_DATA_INTERVAL_MINUTES";
	public static String screenBrightnessMinimumKey = "SCREEN_BRIGHTNESS_MINIMUM";
	public static String screenTimeOutMinuteMinimumKey = "SCREEN_TIME_OUT_MINUTE_MINIMUM";
	public static String disableBackHomeButtonKey = "DISABLE_BACK_HOME_BUTTON";
	public static String tabletMenutouchKey = "TABLET_MENUTOUCH";
	public static String bringToFrontOnWakeupKey = "BRING_TO_FRONT_ON_WAKEUP";
	public static String wifiSsidKey = "WIFI_SSID";
	public static String wifiPasswordKey = "WIFI_PASSWORD";
	public static String wifiSsid2Key = "WIFI_SSID_2";
	public static String wifiPassword2Key = "WIFI_PASSWORD_2";
	public static String cartActiveKey = "CART_ACTIVE";
	public static String cartPrintKey = "CART_PRINT";
	public static String cartPrintLockKey = "CART_PRINT_LOCK";
	public static String cartShowNbPersonKey = "CART_SHOW_NB_PERSON";
	public static String cartTableLockKey = "CART_TABLE_LOCK";
	public static String cartShowPriceKey = "CART_SHOW_PRICE";
	public static String cartMaxItemQuantityKey = "CART_MAX_ITEM_QUANTITY";
	public static String cartHistoryDurationKey = "CART_HISTORY_DURATION";
	public static String cartCommandDelayMinuteKey = "CART_COMMAND_DELAY_MINUTE";

	/**
	 * Chooses which value setSettingValue writes; that path never sets the string value of a
	 * numeric setting.
	 */
	protected boolean numeric;
	protected String key;
	/**
	 * -1 marks "not set", so getIntValue returns the default; an int setting cannot hold -1 as a
	 * real value.
	 */
	protected int intValue;
	/**
	 * null marks "not set" for string settings.
	 */
	protected String stringValue;
	protected int defaultIntValue;
	protected String defaultStringValue;

	/**
	 * Raw map from String to Setting, so readers cast the values.
	 */
	public static Map settings = new HashMap();

	static
	{
		// Create default application settings.
		settings.put(unlockCodeKey, new Setting(unlockCodeKey, null, "", -1, 0, false));
		settings.put(updateDataIntervalMinutesKey, new Setting(updateDataIntervalMinutesKey, null, "", -1, 5, true));
		settings.put(screenBrightnessMinimumKey, new Setting(screenBrightnessMinimumKey, null, "", -1, 75, true));
		settings.put(screenTimeOutMinuteMinimumKey, new Setting(screenTimeOutMinuteMinimumKey, null, "", -1, 5, true));
		settings.put(disableBackHomeButtonKey, new Setting(disableBackHomeButtonKey, null, "", -1, 0, true));
		settings.put(tabletMenutouchKey, new Setting(tabletMenutouchKey, null, "", -1, 0, true));
		settings.put(bringToFrontOnWakeupKey, new Setting(bringToFrontOnWakeupKey, null, "", -1, 0, true));
		// The Wi-Fi entries default to null rather than "", so getStringValue returns null for
		// them until they are set.
		settings.put(wifiSsidKey, new Setting(wifiSsidKey, null, null, -1, 0, false));
		settings.put(wifiPasswordKey, new Setting(wifiPasswordKey, null, null, -1, 0, false));
		settings.put(wifiSsid2Key, new Setting(wifiSsid2Key, null, null, -1, 0, false));
		settings.put(wifiPassword2Key, new Setting(wifiPassword2Key, null, null, -1, 0, false));
		settings.put(cartActiveKey, new Setting(cartActiveKey, null, "", -1, 1, true));
		settings.put(cartPrintKey, new Setting(cartPrintKey, null, "", -1, 1, true));
		settings.put(cartPrintLockKey, new Setting(cartPrintLockKey, null, "", -1, 0, true));
		settings.put(cartShowNbPersonKey, new Setting(cartShowNbPersonKey, null, "", -1, 0, true));
		settings.put(cartTableLockKey, new Setting(cartTableLockKey, null, "", -1, 1, true));
		settings.put(cartShowPriceKey, new Setting(cartShowPriceKey, null, "", -1, 1, true));
		settings.put(cartMaxItemQuantityKey, new Setting(cartMaxItemQuantityKey, null, "", -1, 10, true));
		settings.put(cartHistoryDurationKey, new Setting(cartHistoryDurationKey, null, "", -1, 120, true));
		settings.put(cartCommandDelayMinuteKey, new Setting(cartCommandDelayMinuteKey, null, "", -1, 0, true));
		settings.put(cartAddCommentKey, new Setting(cartAddCommentKey, null, "", -1, 0, true));
		settings.put(textSizeKey, new Setting(textSizeKey, null, "", -1, 20, true));
		// Colour defaults come from app resources, read while the class is initialised.
		settings.put(colorBackgroundKey, new Setting(colorBackgroundKey, null, Main.instance.getResources().getString(SettingStringIds.colorBackground), -1, 0, false));
		settings.put(colorSelectedKey, new Setting(colorSelectedKey, null, Main.instance.getResources().getString(SettingStringIds.colorSelected), -1, 0, false));
		settings.put(colorTextKey, new Setting(colorTextKey, null, Main.instance.getResources().getString(SettingStringIds.colorText), -1, 0, false));
		settings.put(colorTextSelectedKey, new Setting(colorTextSelectedKey, null, Main.instance.getResources().getString(SettingStringIds.colorTextSelected), -1, 0, false));
		settings.put(colorBackgroundButtonPageKey, new Setting(colorBackgroundButtonPageKey, null, Main.instance.getResources().getString(SettingStringIds.colorBackgroundButtonPage), -1, 0, false));
		settings.put(colorTextButtonPageKey, new Setting(colorTextButtonPageKey, null, Main.instance.getResources().getString(SettingStringIds.colorTextButtonPage), -1, 0, false));
		settings.put(textButtonUppercaseKey, new Setting(textButtonUppercaseKey, null, "", -1, 0, true));
		settings.put(colorGradientPercentKey, new Setting(colorGradientPercentKey, null, "", -1, 30, true));
		settings.put(textButtonSelectedUnderlineKey, new Setting(textButtonSelectedUnderlineKey, null, "", -1, 0, true));
	}

	public Setting(String key, String stringValue, String defaultStringValue, int intValue, int defaultIntValue, boolean numeric)
	{
		this.key = key;
		this.stringValue = stringValue;
		this.defaultStringValue = defaultStringValue;
		this.intValue = intValue;
		this.defaultIntValue = defaultIntValue;
		this.numeric = numeric;
	}

	public static Setting getSetting(String key)
	{
		// An unknown key yields a new Setting with 0 and "" as defaults. It is not stored, so
		// setting a value on it has no lasting effect.
		return settings.containsKey(key) ? (Setting)settings.get(key) : new Setting("", null, "", -1, 0, false);
	}

	public static boolean isCartActiveEnabled()
	{
		// The server setting, where 1 means on, becomes the default passed to the local preference
		// lookup under CART_ACTIVE_LOCALE.
		return AppPreferences.getBooleanPref("CART_ACTIVE_LOCALE", (getSetting(Setting.cartActiveKey).getIntValue() == 1));
	}

	public static boolean isBackHomeDisabled()
	{
		// Same pattern as above: the server value, where 1 means on, is the default for the
		// DISABLE_BACK_HOME_BUTTON_LOCALE preference.
		return AppPreferences.getBooleanPref("DISABLE_BACK_HOME_BUTTON_LOCALE", (getSetting(Setting.disableBackHomeButtonKey).getIntValue() == 1));
	}

	static void resetLockedSettings()
	{
		// Writing 0 rather than -1 pins these two settings off regardless of their default, until
		// a new value is set.
		getSetting(Setting.disableBackHomeButtonKey).setIntValue(0);
		getSetting(Setting.bringToFrontOnWakeupKey).setIntValue(0);
	}

	public static void setSettingValue(String key, String value)
	{
		// Keys not in the map are ignored.
		if (settings.containsKey(key))
		{
			if (((Setting)settings.get(key)).isNumeric())
			{
				// For example, "24" for TEXT_SIZE stores 24. A non-number such as "abc" makes
				// parseInt throw; the error is reported and the old value stays.
				try
				{
					((Setting)settings.get(key)).setIntValue(Integer.parseInt(value));
				}
				catch (Exception ex)
				{
					AppMessages.reportError(ex);
				}
			}
			else
				((Setting)settings.get(key)).setStringValue(value);
		}
	}

	/**
	 * An intValue of 24 returns 24, while an intValue of -1 returns the default.
	 */
	public int getIntValue() { return intValue == -1 ? defaultIntValue : intValue; }
	public int getDefaultIntValue() { return defaultIntValue; }
	public String getStringValue() { return stringValue != null ? stringValue : defaultStringValue; }
	public String getDefaultStringValue() { return defaultStringValue; }

	public boolean isNumeric() { return numeric; }

	public void setIntValue(int value) { this.intValue = value; }
	public void setStringValue(String value) { this.stringValue = value;	}
}
