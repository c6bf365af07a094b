package app.ui;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Static helpers that turn sizes, rates, percentages, times and bytes into
 * display text, and parse sizes typed by the user.
 * <p>
 * Sizes use binary units (1 KB = 1024 bytes) and read "1.5 MB" in every
 * locale; parseSize takes that form back.
 */
public final class Formatter {

	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

	private static final Pattern EMAIL = Pattern.compile(
			"^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Domains of throw-away mail services.
	 */
	private static final Set<String> DISPOSABLE_DOMAINS = new HashSet<String>(Arrays.asList(
			"mailinator.com", "guerrillamail.com", "guerrillamail.net", "sharklasers.com",
			"10minutemail.com", "yopmail.com", "trashmail.com", "tempmail.com", "temp-mail.org",
			"throwawaymail.com", "dispostable.com", "maildrop.cc", "getnada.com", "spamgourmet.com",
			"mailnesia.com", "mintemail.com", "fakeinbox.com", "discard.email", "mytemp.email"));

	private Formatter() {
	}

	/**
	 * @return e.g. "512 B", "1.5 MB", "2.25 GB"
	 */
	public static String formatSize(double bytes) {
		return formatSize(bytes, "#,##0.##");
	}

	/**
	 * Like formatSize with at most one decimal, e.g. "1.5 GB".
	 */
	public static String formatSizeShort(double bytes) {
		return formatSize(bytes, "#,##0.#");
	}

	private static String formatSize(double bytes, String pattern) {
		double value = Math.abs(bytes);
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		if (bytes < 0) {
			value = -value;
		}
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value) + " " + UNITS[unit];
	}

	/**
	 * @return bytes per second as "1.5 MB/s"
	 */
	public static String formatRate(double bytesPerSecond) {
		return formatSize(bytesPerSecond) + "/s";
	}

	/**
	 * Parses a size as formatSize writes it: a number, optionally followed by
	 * a unit (B, KB, MB, GB, TB, PB; a single letter K, M, G, ... works too),
	 * case and blanks ignored. A bare number is bytes.
	 * 
	 * @throws NumberFormatException
	 *            if the text is not such a size or is negative
	 */
	public static long parseSize(String text) {
		if (text == null) {
			throw new NumberFormatException("no size given");
		}
		String s = text.trim().toUpperCase(Locale.ROOT).replace(",", "");
		int i = 0;
		while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) {
			i++;
		}
		if (i == 0) {
			throw new NumberFormatException("not a size: " + text);
		}
		double value = Double.parseDouble(s.substring(0, i));
		String unit = s.substring(i).trim();
		if (unit.endsWith("B") && unit.length() > 1) {
			unit = unit.substring(0, unit.length() - 1);
		}
		int exp;
		if (unit.isEmpty() || unit.equals("B")) {
			exp = 0;
		} else {
			exp = "KMGTP".indexOf(unit) + 1;
			if (exp == 0 || unit.length() != 1) {
				throw new NumberFormatException("unknown size unit in " + text);
			}
		}
		return (long) (value * Math.pow(1024, exp));
	}

	/**
	 * @return the ratio (1.0 = 100 %) as "12.5%"
	 */
	public static String formatPercent(double ratio) {
		return formatPercentDigits(ratio, 1);
	}

	/**
	 * @return the ratio (1.0 = 100 %) as a percentage with at most the given
	 *         number of decimals
	 */
	public static String formatPercentDigits(double ratio, int digits) {
		DecimalFormat df = new DecimalFormat("0");
		df.setMaximumFractionDigits(Math.max(0, digits));
		return df.format(ratio * 100) + "%";
	}

	/**
	 * @return part of total as a whole percentage, "0%" for a zero total
	 */
	public static String formatRatioInt(int part, int total) {
		if (total == 0) {
			return "0%";
		}
		return (int) ((long) part * 100 / total) + "%";
	}

	/**
	 * @return e.g. "2 d 3 h", "1 h 5 min", "4 min 12 s", "9 s"
	 */
	public static String formatDuration(long millis) {
		long s = Math.max(0, millis) / 1000;
		long d = s / 86400, h = (s / 3600) % 24, m = (s / 60) % 60, sec = s % 60;
		if (d > 0) {
			return d + " d " + h + " h";
		}
		if (h > 0) {
			return h + " h " + m + " min";
		}
		if (m > 0) {
			return m + " min " + sec + " s";
		}
		return sec + " s";
	}

	/**
	 * @return date and time, short styles, in the default locale
	 */
	public static String formatTimestamp(long millis) {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(millis));
	}

	public static String formatTimestamp(Date date) {
		return formatTimestamp(date.getTime());
	}

	/**
	 * @return medium date and time, see DateFormats
	 */
	public static String formatDateTime(long millis) {
		return DateFormats.formatDateTime(millis);
	}

	public static String formatDateTime(Date date) {
		return formatDateTime(date.getTime());
	}

	/**
	 * @return the buffer's remaining bytes in hex; the buffer is left as is
	 */
	public static String bufferToHex(ByteBuffer buf) {
		if (buf == null) {
			return "null";
		}
		return Codec2.toHexString(Codec2.bufferToBytes(buf));
	}

	/**
	 * @return the first len bytes in hex
	 */
	public static String bytesToHex(byte[] bytes, int len) {
		return Codec2.toHexString(Arrays.copyOf(bytes, Math.min(len, bytes.length)));
	}

	/**
	 * Doubles each '&amp;' so that SWT shows it instead of taking it as a
	 * mnemonic.
	 */
	public static String escapeAmpersand(String text) {
		return text == null ? null : text.replace("&", "&&");
	}

	/**
	 * @return the text cut to at most max characters, ending in "..." if cut
	 */
	public static String truncate(String text, int max) {
		if (text == null || text.length() <= max) {
			return text;
		}
		if (max <= 3) {
			return text.substring(0, max);
		}
		return text.substring(0, max - 3) + "...";
	}

	/**
	 * @return the path cut in the middle to at most max characters
	 */
	public static String shortenPath(String path, int max) throws ElementException {
		if (path == null || path.length() <= max) {
			return path;
		}
		if (max <= 3) {
			return path.substring(0, max);
		}
		int head = (max - 3) / 2;
		int tail = max - 3 - head;
		return path.substring(0, head) + "..." + path.substring(path.length() - tail);
	}

	/**
	 * @return the non-empty ones of a and b, joined by the separator; null if
	 *         both are empty
	 */
	public static String joinNonEmpty(String a, String separator, String b) {
		boolean hasA = a != null && !a.isEmpty();
		boolean hasB = b != null && !b.isEmpty();
		if (hasA && hasB) {
			return a + separator + b;
		}
		return hasA ? a : hasB ? b : null;
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * @return whether the address belongs to a throw-away mail service
	 */
	public static boolean isDisposableEmail(String email) {
		if (email == null) {
			return false;
		}
		int at = email.lastIndexOf('@');
		String domain = email.substring(at + 1).trim().toLowerCase(Locale.ROOT);
		return DISPOSABLE_DOMAINS.contains(domain);
	}
}
