package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 8: a new element placed under an item of another owner by a user who may
 * only comment on it (MessageVisitor.dispatch(RequestListener, ...), CommentOperation): the
 * item's owner, the lock entry of the item, the new element (a comment, Range), the share event,
 * the pending announcements and the lock request. The reply is a BundleReply (7). Signed.
 */
public class CommentRequest extends MetaRequest {
	private Signature signatureStart;
	private ElementKey owner;
	private LockEntry lock;
	private StoredRecord element;
	private byte[] event;
	private Action action;
	private byte[] lockRequest;
	private Signature signatureEnd;

	public CommentRequest(ElementKey owner, LockEntry lock, Range element, BaseMessage event, Action action,
			EntryBase lockRequest, Signature marker) {
		this.owner = owner;
		this.lock = lock;
		this.element = element == null ? null : StoredRecord.of(element);
		this.event = bytesOf(event);
		this.action = action;
		this.lockRequest = bytesOf(lockRequest);
		this.signatureStart = marker == null ? null : marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 8;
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

	public LockEntry getLock() {
		return lock;
	}

	public StoredRecord getElement() {
		return element;
	}

	public Action getAction() {
		return action;
	}

	public CommentRequest(ByteBuffer in) {
		super(in);
		signatureStart = getMarker(in);
		owner = getKey(in);
		lock = getLock(in);
		element = in.get() == 0 ? null : StoredRecord.read(in);
		event = getBytes(in);
		action = in.get() == 0 ? null : Action.read(in);
		lockRequest = getBytes(in);
		signatureEnd = getMarker(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putMarker(signatureStart, out);
		putKey(owner, out);
		putLock(lock, out);
		if (element == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			element.toBytes(out);
		}
		putBytes(event, out);
		if (action == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			action.toBytes(out);
		}
		putBytes(lockRequest, out);
		putMarker(signatureEnd, out);
	}
}
