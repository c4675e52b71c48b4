/*
 * Holds the current license type, which starts as DEMO; isPremium looks that type up in a fixed
 * list of premium names.
 */
package app.model;

import app.menu.view2.MultilingualText;

import java.util.Arrays;
import java.util.List;

import resource.StringIds;
import menutouch.resto.activity.Main;

public abstract class License {
	public static String licenseType = "DEMO";
	protected static List premiumLicenses = Arrays.asList("LIFE_ESSENTIAL_5", "LIFE_ESSENTIAL_5", "LIFE_BUSINESS", "LIFE_BUSINESS_GROUP");
	/**
	 * Parsed from a string resource when the class loads, so Main.instance must already exist the
	 * first time License is used.
	 */
	public static final MultilingualText defaultPrice = new MultilingualText( MultilingualText.parseFields(Main.instance.getString(StringIds.defaultPrice)) );
	
	
	public static boolean isPremium() {
		return premiumLicenses.contains(licenseType);
	}
}
