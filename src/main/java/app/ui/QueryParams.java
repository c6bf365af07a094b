/*
 * Parses a URL query into a map of lower-cased keys to raw values and reads the search text, file
 * type and password from it. One constructor merges two instances with one taking priority, and
 * static helpers build the "q" and "i" parts of a query string.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class QueryParams {
	private HashMap params;
	
	public QueryParams(URI uri) {
		// URI.getQuery returns the decoded query, or null when there is none, which gives an empty
		// map.
		this.parseQuery(uri.getQuery());
	}
	
	public QueryParams(String query) {
		// Only the text after the first '?' is parsed; null or a string without '?' gives an empty
		// map.
		int queryPos = query == null ? -1 : query.indexOf('?');
		this.parseQuery(queryPos >= 0 ? query.substring(queryPos + 1) : null);
	}
	
	public QueryParams(QueryParams override, QueryParams def) {
		// Starts from the defaults, and keys present in override replace them.
		this.params = (HashMap)def.params.clone();
		this.params.putAll(override.params);
	}
	
	private void parseQuery(String query) {
		this.params = new HashMap();
		if(query != null) {
			// Pairs are split on '&', then on their first '='; an empty value is kept as "".
			// A key with no '=' is dropped.
			StringTokenizer tkn = new StringTokenizer(query, "&");
			while(tkn.hasMoreTokens()) {
				String pair = tkn.nextToken();
				int eq = pair.indexOf('=');
				if(eq >= 0) {
					// Keys are lower-cased with the root locale, so "a?Q=x&q=y" maps "q" to "y":
					// the later pair overwrites.
					this.params.put(pair.substring(0, eq).toLowerCase(LocaleConstants.ROOT), pair.substring(eq + 1));
				}
			}
		}
	}
	
	public byte getType() {
		return FileTypes.fromParam((String)this.params.get("i"));
	}
	
	public String getQuery() {
		return (String)this.params.get("q");
	}
	
	public boolean hasPassword() {
		// True whenever a key is present, even one that getKey cannot turn into a Password.
		return this.params.containsKey("key");
	}
	
	public Password getKey() {
		String key = (String)this.params.get("key");
		if(key != null) try {
			return new Password(key, false);	
		} catch(ServiceException e) {}
		return null;
	}
	
	protected static String queryFragment(String query) {
		try {
			// Null gives "", so callers can append the result unconditionally; UTF-8 encoding
			// turns a space into '+'.
			return query != null ? "?q=" + URLEncoder.encode(query, "UTF-8") : "";
		} catch(UnsupportedEncodingException e) { throw new StoreException2(e); }
	}
	
	protected static String typeFragment(byte type, boolean isFirst) {
	return (isFirst ? "?" : "&") + "i" + "=" + 
	    FileTypes.toParam(type);
	}

	/**
	 * Rebuilds "?k=v&k2=v2" in HashMap order with the values as stored; an empty map gives "".
	 */
	public String toString() {
		String glue = "?", query = "";
		for(Iterator it = this.params.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry)it.next();
			query += glue + (String)entry.getKey() + "=" + (String)entry.getValue();
			glue = "&";
		}
		return query;
	}
}
