/*
 * Jabber contact whose single identifier serves as both its id and its display name. The
 * ByteBuffer constructor reads the superclass fields and then the identifier string, which is the
 * same order toBytes writes them in.
 */
package app.ui;

import java.nio.ByteBuffer;

public class JabberAccount extends Contact {
	private String identifier;
	
	public JabberAccount(String email) {
		identifier = email;
	}

	/**
	 * The superclass must consume its own fields first so the buffer is positioned at the
	 * identifier string.
	 */
	public JabberAccount(ByteBuffer in) {
		super(in);
		identifier = Codec2.readString(in);
	}

	@Override
	public String getProviderName() {
		return "Jabber";
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}
	
	@Override
	public String getIdPlaceholder() {
		return "YOUR_ID";
		
	}
	@Override
	public String getHomepageUrl() {
		return "http://www.jabber.org/web/Main_Page";
	}
	@Override
	public String getName() {
		return identifier;
	}

	@Override
	public byte getType() {
		return 53;
	}

	@Override
	public boolean isCustom() {
		return false;
	}
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		Codec2.writeString(identifier, out);
	}
}
