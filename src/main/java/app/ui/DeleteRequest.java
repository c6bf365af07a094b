package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 12: the removal of an element placed under an item (a comment), by a user
 * who may not write the item (MessageVisitor.dispatch(DeleteResponse, ...), ValueAction): the
 * item's owner, the author of the removed element, the lock entry of the item, the removed
 * element's key and the share event. The reply is a BundleReply (7). Signed.
 */
public class DeleteRequest extends MetaRequest {
	private Signature signatureStart;
	private ElementKey owner;
	private ElementKey author;
	private LockEntry lock;
	private ElementKey element;
	private byte[] event;
	private Signature signatureEnd;

	public DeleteRequest(ElementKey owner, ElementKey author, LockEntry lock, ElementKey element, BaseMessage event,
			Signature marker) {
		this.owner = owner;
		this.author = author;
		this.lock = lock;
		this.element = element;
		this.event = bytesOf(event);
		this.signatureStart = marker == null ? null : marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 12;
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

	public ElementKey getAuthor() {
		return author;
	}

	public LockEntry getLock() {
		return lock;
	}

	public ElementKey getElement() {
		return element;
	}

	public DeleteRequest(ByteBuffer in) {
		super(in);
		signatureStart = getMarker(in);
		owner = getKey(in);
		author = getKey(in);
		lock = getLock(in);
		element = getKey(in);
		event = getBytes(in);
		signatureEnd = getMarker(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putMarker(signatureStart, out);
		putKey(owner, out);
		putKey(author, out);
		putLock(lock, out);
		putKey(element, out);
		putBytes(event, out);
		putMarker(signatureEnd, out);
	}
}
