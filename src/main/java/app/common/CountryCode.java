package app.common;

import java.util.Locale;

/**
 * A country from its ISO 3166 two-letter code, with its English name. An empty or unknown code
 * gives an empty or unchanged name, never null.
 */
public class CountryCode
{
	protected String isoCode;
	protected String countryName;

	protected CountryCode(String isoCode, String countryName)
	{
		this.isoCode = isoCode;
		this.countryName = countryName;
	}

	public static CountryCode fromIsoCode(String isoCode)
	{
		String code = isoCode == null ? "" : isoCode.toUpperCase(Locale.ROOT);
		return new CountryCode(code, new Locale("", code).getDisplayCountry(Locale.ENGLISH));
	}

	public String getCountryName()
	{
		return countryName;
	}
}
