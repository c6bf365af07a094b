package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * A country a user gives in his profile, by its ISO 3166 code. It decides the currency in which
 * prices are shown.
 */
public final class Country {

	/**
	 * No country given.
	 */
	public static final Country UNKNOWN = new Country("");

	/**
	 * The country of this computer's locale, used where a user has not given one.
	 */
	public static final Country DEFAULT = forCode(Locale.getDefault().getCountry());

	private final String code;

	private Country(String code) {
		this.code = code;
	}

	/**
	 * The country with the given ISO 3166 code; UNKNOWN for an empty or unknown code.
	 */
	public static Country forCode(String code) {
		if (code == null || code.length() == 0 || !Arrays.asList(Locale.getISOCountries()).contains(code.toUpperCase(Locale.ROOT))) {
			return UNKNOWN;
		}
		return new Country(code.toUpperCase(Locale.ROOT));
	}

	public static Country read(ByteBuffer in) {
		return forCode(Codec2.readString(in));
	}

	public void toBytes(ByteBuffer out) {
		Codec2.writeString(code, out);
	}

	/**
	 * UNKNOWN, then every country sorted by its name in the current locale.
	 */
	public static Country[] getAll() {
		String[] codes = Locale.getISOCountries();
		Country[] all = new Country[codes.length + 1];
		all[0] = UNKNOWN;
		for (int i = 0; i < codes.length; i++) {
			all[i + 1] = new Country(codes[i]);
		}
		Arrays.sort(all, 1, all.length, new Comparator<Country>() {
			public int compare(Country a, Country b) {
				return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
			}
		});
		return all;
	}

	public String getCode() {
		return code;
	}

	public String getDisplayName() {
		if (this.code.length() == 0) {
			return "";
		}
		return new Locale("", code).getDisplayCountry();
	}

	/**
	 * The currency of prices for this country: its own where it is one of those offered (francs,
	 * euros, dollars), else dollars; UNKNOWN when no country is given.
	 */
	public Currency getCurrency() {
		if (code.length() == 0) {
			return Currency.UNKNOWN;
		}
		try {
			java.util.Currency local = java.util.Currency.getInstance(new Locale("", code));
			if (local != null) {
				for (Currency c : Currency.values()) {
					if (c.name().equals(local.getCurrencyCode())) {
						return c;
					}
				}
			}
		} catch (IllegalArgumentException e) {
			// a region without a currency of its own
		}
		return Currency.USD;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Country && code.equals(((Country) o).code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
