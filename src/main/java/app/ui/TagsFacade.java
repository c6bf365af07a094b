/*
 * Parses a tag string split on semicolons or commas into unique lower-case SearchTerms, dropping
 * one-character tokens and the three default tags from Messages2, and joins tag arrays back into a
 * string.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class TagsFacade {

	public static final String[] DEFAULT_TAGS = {Messages2.getString ("TagsFacade.0"), Messages2.getString ("TagsFacade.1"), Messages2.getString ("TagsFacade.2")};

	public static ArrayList removeDuplicates (ArrayList tags) {
		ArrayList result = new ArrayList ();
		for (Iterator it = tags.iterator (); it.hasNext ();) {
			SearchTerm term = (SearchTerm) it.next ();
			// contains relies on SearchTerm.equals; the first occurrence and the input order are
			// kept.
			if (!result.contains (term))
				result.add (term);
		}

		return result;
	}

	public static SearchTerm[] parseTags (String value) {
		StringTokenizer stk = new StringTokenizer (value, ";,");
		ArrayList tags = new ArrayList ();
		while (stk.hasMoreTokens ()) {
			// Example: "Foo; bar,,x" gives "foo" and "bar"; "x" is too short, and a blank token
			// trims to "" and is dropped.
			String token = stk.nextToken ().trim ().toLowerCase ();
			if (token.length () > 1 && !isDefaultTag (token))
				tags.add (new SearchTerm (token));
		}

		tags = removeDuplicates (tags);
		SearchTerm[] terms = new SearchTerm[tags.size ()];
		terms = (SearchTerm[]) tags.toArray (terms);

		return terms;
	}

	public static boolean isDefaultTag (String val) {
		for (String element : DEFAULT_TAGS)
			if (val.equalsIgnoreCase (element))
				return true;
		return false;
	}

	public static String join (String[] tags) throws ItemException {
		if (tags.length == 0)
			tags = DEFAULT_TAGS;
		StringBuilder sb = new StringBuilder ();
		for (int i = 0; i < tags.length; i++) {
			sb.append (tags[i]);
			// Every tag, the last included, is followed by "; ": {"a", "b"} gives "a; b; ".
			sb.append ("; ");
		}
		return sb.toString ();
	}
}
