/*
 * Represents a menu language by its code and keeps the shared language state: the ordered list of
 * available languages, the device language and the selected one. detectDeviceLanguage sets
 * deviceLanguage from the system locale and setAvailableLanguages fills the list. chooseLanguage,
 * run after both, then picks selectedLanguage from that list. The first entry of the list counts
 * as the current language, and languages are compared by code alone.
 */
package app.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import menutouch.resto.activity.Main;

public class Language
{
	/**
	 * These are app codes and do not all match locale codes; German is "AL" and Chinese is "CH".
	 */
	public static String frenchCode = "FR";
	public static String englishCode = "EN";
	public static String spanishCode = "ES";
	public static String germanCode = "AL";
	public static String italianCode = "IT";
	public static String chineseCode = "CH";
	public static String japaneseCode = "JA";
	public static String russianCode = "RU";
	public static String arabicCode = "AR";
	public static String koreanCode = "KO";
	public static String greekCode = "GR";
	public static String dutchCode = "NL";

	protected String code;
	protected String displayName;
	protected String flagImage;

	public static Language defaultLanguage = new Language(englishCode, "English", null);
	public static Language selectedLanguage = null;
	public static Language deviceLanguage = defaultLanguage;
	/**
	 * Raw list of Language objects whose order matters, since index 0 is the current and fallback
	 * language.
	 */
	public static List availableLanguages = new ArrayList();


	public static void setAvailableLanguages(List languages)
	{
		// Refills the same list object rather than replacing it, so anyone holding a reference to
		// availableLanguages sees the new contents.
		availableLanguages.clear();
		availableLanguages.addAll(languages);
	}


	public static Language getCurrentLanguage()
	{
		Language result;

		// Returns defaultLanguage (English) when the list is empty.
		if (availableLanguages != null && !availableLanguages.isEmpty())
			result = (Language)availableLanguages.get(0);
		else
			result = defaultLanguage;

		return result;
	}

	public static void chooseLanguage()
	{
		// Default available language if not set
		if (availableLanguages.size() == 0)
			setAvailableLanguages(Collections.singletonList(defaultLanguage));

		if (Main.demoSession)
		{
			for (Iterator it = availableLanguages.iterator(); it.hasNext(); )
			{
				Language language = (Language)it.next();
				// Matches by code, so a device language of FR picks the list's own FR entry, with
				// its display name and flag.
				if (language.getCode().equals(Language.deviceLanguage.getCode()))
				{
					Language.selectedLanguage = language;
					// The list is changed inside the iteration, so the loop must break at once or
					// the iterator would fail. Moving the entry to index 0 also makes it the
					// current language.
					availableLanguages.remove(language);
					availableLanguages.add(0, language);
					break;
				}
			}
		}

		// Keeps an earlier choice if its code is still in the list, and otherwise falls back to
		// the first entry. For example, a selection of ES with the list [FR, EN] becomes FR.
		if (Language.selectedLanguage == null || !Language.isAvailable(Language.selectedLanguage))
			Language.selectedLanguage = (Language)availableLanguages.get(0);
	}

	public Language(String code, String displayName, String flagImage)
	{
		this.code = code;
		this.displayName = displayName;
		this.flagImage = flagImage;
	}

	public String getCode()
	{
		return code;
	}

	public static void detectDeviceLanguage()
	{
		Locale locale = Main.instance.getResources().getConfiguration().locale;

		// new Locale(..).getLanguage() gives the same normalized form as the system locale, so the
		// comparison is like for like. Greek is detected by "el" but stored as "GR", and any
		// language not listed becomes English.
		if (locale.getLanguage().equals(new Locale("fr").getLanguage()))
			Language.deviceLanguage = new Language(Language.frenchCode, "French", null);
		else if (locale.getLanguage().equals(new Locale("en").getLanguage()))
			Language.deviceLanguage = new Language(Language.englishCode, "English", null);
		else if (locale.getLanguage().equals(new Locale("es").getLanguage()))
			Language.deviceLanguage = new Language(Language.spanishCode, "Spanish", null);
		else if (locale.getLanguage().equals(new Locale("de").getLanguage()))
			Language.deviceLanguage = new Language(Language.germanCode, "Deutsch", null);
		else if (locale.getLanguage().equals(new Locale("it").getLanguage()))
			Language.deviceLanguage = new Language(Language.italianCode, "Italian", null);
		else if (locale.getLanguage().equals(new Locale("zh").getLanguage()))
			Language.deviceLanguage = new Language(Language.chineseCode, "Chinese", null);
		else if (locale.getLanguage().equals(new Locale("ja").getLanguage()))
			Language.deviceLanguage = new Language(Language.japaneseCode, "Japanese", null);
		else if (locale.getLanguage().equals(new Locale("ru").getLanguage()))
			Language.deviceLanguage = new Language(Language.russianCode, "Russian", null);
		else if (locale.getLanguage().equals(new Locale("ar").getLanguage()))
			Language.deviceLanguage = new Language(Language.arabicCode, "Arabic", null);
		else if (locale.getLanguage().equals(new Locale("ko").getLanguage()))
			Language.deviceLanguage = new Language(Language.koreanCode, "Korean", null);
		else if (locale.getLanguage().equals(new Locale("el").getLanguage()))
			Language.deviceLanguage = new Language(Language.greekCode, "Greek", null);
		else if (locale.getLanguage().equals(new Locale("nl").getLanguage()))
			Language.deviceLanguage = new Language(Language.dutchCode, "Dutch", null);
		else
			Language.deviceLanguage = new Language("EN", "English", null);
	}

	public static boolean isAvailable(Language other)
	{
		boolean result = false;

		Iterator iterator = availableLanguages.iterator();
		while (iterator.hasNext())
		{
			// other must not be null, and a match needs only an equal code.
			if (other.equals(iterator.next()))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object other)
	{
		// Two Language objects are equal when their codes are equal; the display name and flag image
		// play no part.
		if (this == other)
			return true;

		if (!(other instanceof Language))
			return false;

		return getCode().equals(((Language) (other)).getCode());
	}

	public String getFlagImage()
	{
		return flagImage;
	}
}
