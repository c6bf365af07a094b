package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 30: the typed messages queued for an owner (PublishRequest 24), taken from
 * the store by that owner (SharingManager.requestRepairs); a request signed by another is refused.
 * The reply is a MessagesReply (31). Signed.
 */
public class MessagesRequest extends MetaRequest {
	private Signature signatureStart;
	private ElementKey owner;
	private Signature signatureEnd;

	public MessagesRequest(ElementKey owner, Signature marker) {
		this.owner = owner;
		this.signatureStart = marker == null ? null : marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 30;
	}

	@Override
	public boolean isMutating() {
		return true;
	}

	public Signature getSignature() {
		return signatureEnd;
	}

	public ElementKey getOwner() {
		return owner;
	}

	public MessagesRequest(ByteBuffer in) {
		super(in);
		signatureStart = getMarker(in);
		owner = getKey(in);
		signatureEnd = getMarker(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putMarker(signatureStart, out);
		putKey(owner, out);
		putMarker(signatureEnd, out);
	}
}
