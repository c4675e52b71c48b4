/*
 * Holds the localized message texts used for status and error codes, and maps each numeric code
 * both to a text and to a resource id. Every static text is built when the class is first touched,
 * from string resources read through Main.instance, so Main.instance must already be set by then.
 * getText and getResourceId are independent switch tables over the same codes. reportError
 * forwards exceptions to Crashlytics.
 */
package app.common;

import resource.CodeConstants;
import resource.StringIds;

import app.menu.view2.MultilingualText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import menutouch.resto.activity.Main;

public abstract class AppMessages
{
	public static int lastErrorCode;

	public static MultilingualText greetingText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.greeting)));
	public static MultilingualText noLocalNetworkText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.cancelMessage)));
	public static MultilingualText confirmText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.confirmMessage)));
	public static MultilingualText backText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.back)));

	public static MultilingualText expirationText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.expiration)));

	public static MultilingualText thirtyText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.thirtyMessage)));
	public static MultilingualText twentyText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.twentyMessage)));
	public static MultilingualText printFailedText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.twentyOneMessage)));
	public static MultilingualText printerUnreachableText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.twentyTwoMessage)));
	public static MultilingualText nothingSentText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.twentyFiveMessage)));
	public static MultilingualText defaultText = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.defaultMessage)));

	public static int getResourceId(int code)
	{
		int result;
		// Several codes share one id: 11 and 12 give elevenResourceId; 20, 21, 22 and 25 give
		// twentyResourceId; 1 and 2 give oneResourceId. Any other code, 30 included, falls to
		// defaultResourceId.
		switch (code)
		{
			case 10:
				result = CodeConstants.tenResourceId; break;
			case 11:
				result = CodeConstants.elevenResourceId; break;
			case 12:
				result = CodeConstants.elevenResourceId; break;
			case 20:
				result = CodeConstants.twentyResourceId; break;
			case 21:
				result = CodeConstants.twentyResourceId; break;
			case 22:
				result = CodeConstants.twentyResourceId; break;
			case 25:
				result = CodeConstants.twentyResourceId; break;
			case 1:
			case 2:
				result = CodeConstants.oneResourceId; break;
			default:
				result = CodeConstants.defaultResourceId;
		}
		return result;
	}

	public static MultilingualText getText(int code)
	{
		MultilingualText result;

		// Unlike getResourceId, code 30 has its own text, and 20, 21, 22 and 25 each get a
		// distinct one. For example, getText(21) is printFailedText while getResourceId(21) is
		// twentyResourceId. Codes 1 and 2 fall to defaultText.
		switch (code)
		{
			case 10:
				result = noLocalNetworkText; break;
			case 11:
				result = confirmText; break;
			case 12:
				result = confirmText; break;
			case 20:
				result = twentyText; break;
			case 21:
				result = printFailedText; break;
			case 22:
				result = printerUnreachableText; break;
			case 30:
				result = thirtyText; break;
			case 25:
				result = nothingSentText; break;
			default:
				result = defaultText;
		}

		return result;
	}

	/**
	 * Records the exception as a non-fatal report, so the app keeps running.
	 */
	public static void reportError(Exception ex)
	{
		// Report exception to crashlytics
		FirebaseCrashlytics.getInstance().recordException(ex);
	}
}
