package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 4: the current version of an owner, the number of its changes
 * (MessageVisitor.dispatch(IndexListener, ...)). The reply is a VersionReply (5).
 */
public class VersionRequest extends MetaRequest {
	private ElementKey owner;

	public VersionRequest(ElementKey owner) {
		this.owner = owner;
	}

	@Override
	public byte getType() {
		return 4;
	}

	public ElementKey getOwner() {
		return owner;
	}

	public VersionRequest(ByteBuffer in) {
		super(in);
		owner = getKey(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putKey(owner, out);
	}
}
