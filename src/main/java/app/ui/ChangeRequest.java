package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 10: a change that a user who may only comment makes to an element of
 * another owner (MessageVisitor.dispatch(ChangeListener, ...), Verifier2): the content key it
 * checked, the element's owner, the lock entry of the element and the lock request. The reply is a
 * BundleReply (7). Signed.
 */
public class ChangeRequest extends MetaRequest {
	private Signature signatureStart;
	private Key key;
	private ElementKey owner;
	private LockEntry lock;
	private byte[] lockRequest;
	private Signature signatureEnd;

	public ChangeRequest(Key key, ElementKey owner, LockEntry lock, EntryBase lockRequest, Signature marker) {
		this.key = key;
		this.owner = owner;
		this.lock = lock;
		this.lockRequest = bytesOf(lockRequest);
		this.signatureStart = marker == null ? null : marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public boolean isMutating() {
		return true;
	}

	public Signature getSignature() {
		return signatureEnd;
	}

	public Key getContentKey() {
		return key;
	}

	public ElementKey getOwner() {
		return owner;
	}

	public LockEntry getLock() {
		return lock;
	}

	public ChangeRequest(ByteBuffer in) {
		super(in);
		signatureStart = getMarker(in);
		key = in.get() == 0 ? null : Key.read(in);
		owner = getKey(in);
		lock = getLock(in);
		lockRequest = getBytes(in);
		signatureEnd = getMarker(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putMarker(signatureStart, out);
		if (key == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			key.toBytes(out);
		}
		putKey(owner, out);
		putLock(lock, out);
		putBytes(lockRequest, out);
		putMarker(signatureEnd, out);
	}
}
