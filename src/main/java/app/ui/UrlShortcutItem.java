/*
 * In-memory item whose bytes are an Internet shortcut text, a "[InternetShortcut]" header followed
 * by a URL= line, encoded as UTF-8. getType throws, so this item cannot be serialized.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.net.URL;

/**
 * Not meant to be serialized.
 */
public class UrlShortcutItem extends ByteArraySource2 {

	private final String name;
	private final URL url;

	public UrlShortcutItem(URL url, String name) {
		super(getBytes(String.format("[InternetShortcut]\r\nURL=%s\n", url.toString())));
		this.url = url;
		this.name = name;
	}

	private static byte[] getBytes(String str) {
		try {
			return str.getBytes("UTF-8");
		} catch(UnsupportedEncodingException ex) {
			throw new Error(ex);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public short getType() {
		throw new StoreException2("Not supposed to be serialized");
	}

}
