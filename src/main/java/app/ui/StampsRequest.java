package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 2: the stamps of an owner's elements changed since the given version of
 * the owner (MessageVisitor.dispatch(GroupListener, ...)). The reply is a StampsReply (3) with the
 * owner's current version.
 */
public class StampsRequest extends MetaRequest {
	private ElementKey owner;
	private int version;

	public StampsRequest(ElementKey owner, int version) {
		this.owner = owner;
		this.version = version;
	}

	@Override
	public byte getType() {
		return 2;
	}

	public ElementKey getOwner() {
		return owner;
	}

	public int getVersion() {
		return version;
	}

	public StampsRequest(ByteBuffer in) {
		super(in);
		owner = getKey(in);
		version = Codec2.readInt(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putKey(owner, out);
		Codec2.writeInt(version, out);
	}
}
