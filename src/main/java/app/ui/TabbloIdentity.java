/*
 * A contact identity for a fixed provider, where one stored user id serves as user id, identifier
 * and name; its bytes are the parent's followed by that id, and the ByteBuffer constructor reads
 * them back in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TabbloIdentity extends Contact {
	private String id;
	
	public TabbloIdentity(String id) {
		this.id = id;
	}

	public TabbloIdentity(ByteBuffer bb) {
		super(bb);
		this.id = Codec2.readString(bb);
	}

	@Override
	public String getUserId() {
		return id;
	}

	@Override
	public String getHomepageUrl() {
		return "http://www.tabblo.com";
	}

	@Override
	public String getIdentifier() {
		return id;
	}

	@Override
	public String getName() {
		return id;
	}

	@Override
	public String getIdPlaceholder() {
		// This must match the token inside getProfileUrlTemplate that stands for the user id.
		return "YOUR_ID";
	}

	@Override
	public String getProfileUrlTemplate() {
		return "http://www.tabblo.com/studio/person/YOUR_ID";
	}

	@Override
	public String getProviderName() {
		return "Tabblo";
	}

	@Override
	public byte getType() {
		return 40;
	}

	@Override
	public boolean isCustom() {
		return false;
	}

	@Override
	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		Codec2.writeString(id, bb);
	}

}
