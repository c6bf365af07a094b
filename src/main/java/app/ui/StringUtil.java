package app.ui;

import java.util.Collection;
import java.util.Iterator;

public class StringUtil {
	/**
	 * Search for the least position of any of the characters in "chars" inside "str". Return -1 if no char was found in
	 * "str", otherwise return a value between 0 and "str".length()-1.
	 * 
	 * @param str
	 *            The string to search in.
	 * @param fromIndex
	 *            The index to start search.
	 * @param chars
	 *            A list of chars which to use in the search (one char at a time).
	 * @return The index of the first occurrence of any of the chars. If no chars where found at all, return -1.
	 */
	public static int indexOfAnyChar(final String str, final int fromIndex, final char... chars) {
		// An empty chars list leaves -1. For example, ("a,b;c", 0, ';', ',') gives 1, the earliest
		// hit of either.
		int minIndex = -1;
		for (final char c : chars) {
			final int idx = str.indexOf(c, fromIndex);
			if (idx != -1 && (idx < minIndex || minIndex == -1)) {
				minIndex = idx;
			}
		}
		return minIndex;
	}

	/**
	 * Search for the least position of any of the strings in "strings" inside "str". Return -1 if no string was found
	 * in "str", otherwise return a value between 0 and "str".length()-1.
	 * 
	 * @param str
	 *            The string to search in.
	 * @param fromIndex
	 *            The index to start search.
	 * @param strings
	 *            A list of strings which to use in the search (one string at a time).
	 * @return The index of the first occurrence of any of the strings. If no strings where found at all, return -1.
	 */
	public static int indexOfAnyString(final String str, final int fromIndex, final String... strings) {
		// Takes the earliest start, not the longest match: ("x=>y", 0, ">", "=>") gives 1. An
		// empty string in strings matches at fromIndex.
		int minIndex = -1;
		for (final String s : strings) {
			final int idx = str.indexOf(s, fromIndex);
			if (idx != -1 && (idx < minIndex || minIndex == -1)) {
				minIndex = idx;
			}
		}
		return minIndex;
	}

	/**
	 * Concatenate all strings in the array and add a "delim" symbol between each one.
	 * 
	 * @param strings
	 *            Strings to join together with the delimiter "delim".
	 * @param delim
	 *            A delimitation char.
	 * @return A string resulting from joining the "strings" using "delim".
	 */
	public static String join(final String[] strings, final char delim) {
		// For example, {"a", "b", "c"} with '/' gives "a/b/c". A single element comes back
		// unchanged.
		if (strings.length == 0) {
			return "";
		}
		String res = strings[0];
		for (int i = 1; i < strings.length; i++) {
			res += delim + strings[i];
		}
		return res;
	}

	public static boolean isEmpty(final String s) {
		// null counts as empty.
		return s == null || s.length() == 0;
	}

	/**
	 * Run toString on each element in the list, and glue together with ", " between each element. Optionally put single
	 * quotes around each string.
	 * 
	 * @param collection
	 *            The elements to join.
	 * @param addQuotes
	 *            True to put single quotes around each element.
	 * @param serialComma
	 *            True to join the last two elements with a localized "and" instead of ", ".
	 * @return A string.
	 */
	public static String joinCollection(final Collection collection, final boolean addQuotes,
			final boolean serialComma) {

		// primaryCount is the number of elements not yet written, including the current one.
		int primaryCount = collection.size();
		final int numberOfAndsForComma = serialComma ? 2 : 1;
		final StringBuilder sb = new StringBuilder();
		for (final Iterator iter = collection.iterator(); iter.hasNext();) {
			final Object object = iter.next();
			if (addQuotes) {
				sb.append("'");
			}
			// A null element throws here.
			sb.append(object.toString());
			if (addQuotes) {
				sb.append("'");
			}
			// With serialComma, [x, y, z] gives "x, y and z". Without it, the "and" branch can
			// never run, giving "x, y, z".
			if (primaryCount > numberOfAndsForComma) {
				sb.append(", ");
			} else if (primaryCount > 1) {
				sb.append(" ");
				sb.append(Messages2.getString("StringUtil.and"));
				sb.append(" ");
			}
			primaryCount--;
		}
		return sb.toString();
	}
}
