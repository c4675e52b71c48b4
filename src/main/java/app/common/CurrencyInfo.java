/*
 * Holds the currency symbol, code and number of decimal places used for prices, taken either from
 * the device locale or from explicit values.
 */
package app.common;

import android.text.Html;

import java.util.Currency;

import menutouch.resto.activity.Main;

public abstract class CurrencyInfo
{
	public static String currencySymbol = "";
	public static String currencyCode = "";
	public static int fractionDigits = 2;

	public static void loadCurrency()
	{
		// An empty symbol marks "not loaded", so values already given to setCurrency are kept.
		// Currency.getInstance needs a locale that has a country.
		if (CurrencyInfo.currencySymbol.length() == 0)
		{
			CurrencyInfo.currencySymbol = Currency.getInstance(Main.instance.getResources().getConfiguration().locale).getSymbol();
			CurrencyInfo.currencyCode = Currency.getInstance(Main.instance.getResources().getConfiguration().locale).getCurrencyCode();
			CurrencyInfo.fractionDigits = Currency.getInstance(Main.instance.getResources().getConfiguration().locale).getDefaultFractionDigits();
		}
	}

	public static void setCurrency(String currencyCode, String currencySymbol, int fractionDigits)
	{
		// Decodes HTML entities; for example, "&euro;" becomes "€".
		CurrencyInfo.currencySymbol = Html.fromHtml(currencySymbol).toString();
		CurrencyInfo.currencyCode = currencyCode;
		CurrencyInfo.fractionDigits = fractionDigits;
	}

}
