/*
 * Registry of named media settings (home page, logo, font, backgrounds, default photos, ornament).
 * Each holds a file name that starts as null and is filled in later through updateValue. The class
 * also turns the font setting into a Typeface and tells image files from video files by extension.
 */
package app.common;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import menutouch.resto.activity.Main;

public class MediaSetting
{
	public static String homePageKey = "HOMEPAGE";
	public static String logoKey = "LOGO_CLIENT";
	public static String fontKey = "FONT";
	public static String pageBackgroundKey = "PAGE_BACKGROUND_DEFAULT";
	public static String platPhotoKey = "PLAT_PHOTO_DEFAULT";
	public static String vinPhotoKey = "VIN_PHOTO_DEFAULT";
	public static String itemPhotoKey = "ITEM_PHOTO_DEFAULT";
	public static String ornamentLeftKey = "ORNAMENT_LEFT";

	protected static List videoExtensions = Arrays.asList("mp4", "avi", "mpeg", "mov");
	protected static List imageExtensions = Arrays.asList("jpg", "png");

	protected String key;
	protected String value;

	public MediaSetting(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	/**
	 * Fixed to the eight keys added below: updateValue ignores any other key, and findByKey
	 * returns null for it.
	 */
	private static final Map<String, MediaSetting> settingsByKey = new HashMap<>();

	static
	{
		// Create media settings
		settingsByKey.put(homePageKey, new MediaSetting(homePageKey, null));
		settingsByKey.put(fontKey, new MediaSetting(fontKey, null));
		settingsByKey.put(logoKey, new MediaSetting(logoKey, null));
		settingsByKey.put(pageBackgroundKey, new MediaSetting(pageBackgroundKey, null));
		settingsByKey.put(platPhotoKey, new MediaSetting(platPhotoKey, null));
		settingsByKey.put(vinPhotoKey, new MediaSetting(vinPhotoKey, null));
		settingsByKey.put(itemPhotoKey, new MediaSetting(itemPhotoKey, null));
		settingsByKey.put(ornamentLeftKey, new MediaSetting(ornamentLeftKey, null));
	}

	public static MediaSetting findByKey(String key)
	{
		return settingsByKey.get(key);
	}

	public static Typeface getFontTypeface()
	{
		Typeface result = null;

		try
		{
			// Only .otf or .ttf names are loaded, from the app's private files directory; an empty
			// or other value uses the bundled default.
			if (!TextUtils.isEmpty(settingsByKey.get(fontKey).value) &&
				(settingsByKey.get(fontKey).value.endsWith(".otf") || (settingsByKey.get(fontKey).value.endsWith(".ttf"))))
				result = Typeface.createFromFile(Main.instance.getFileStreamPath(settingsByKey.get(fontKey).value));
			else
				result = getDefaultTypeface();
		}
		catch (Exception ex)
		{
			// Any load failure is reported and replaced by the default font, so callers get a font
			// unless the default fails too.
			AppMessages.reportError(ex);
			result = getDefaultTypeface();
		}
		return result;
	}

	public static Typeface getDefaultTypeface()
	{
		Typeface result = null;

		try
		{
			result = Typeface.createFromAsset(Main.instance.getAssets(), "font_default.otf");
		}
		catch (Exception ex)
		{
			AppMessages.reportError(ex);
		}

		// Null when the asset font cannot be loaded.
		return result;
	}

	public String getValue() { return value; }

	public static boolean isImageFile(MediaSetting setting)
	{
		// Looks only at the last three characters, so "logo.png" gives "png"; the match is
		// case-sensitive.
		return !TextUtils.isEmpty(setting.value) &&
			imageExtensions.contains(setting.value.substring(setting.value.length() - 3));
	}

	/**
	 * For example, "intro.mpeg" yields "mpeg". A name with no dot is compared whole, since
	 * lastIndexOf returns -1.
	 */
	public static boolean isVideoFile(MediaSetting setting)
	{
		// Extension after the last dot, so that four-letter extensions match too
		return !TextUtils.isEmpty(setting.value) &&
			videoExtensions.contains(setting.value.substring(setting.value.lastIndexOf('.') + 1));
	}

	public void setValue(String value) { this.value = value; }

	public static void updateValue(String key, String value)
	{
		// Unknown keys are dropped rather than added.
		if (settingsByKey.containsKey(key))
			settingsByKey.get(key).setValue(value);
	}
}
