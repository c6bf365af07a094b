package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 20: checks that each lock entry names the version the store holds
 * (MessageVisitor.dispatch(QueryListener, ...)), with the room's access state and the lock request.
 * The reply is a BundleReply (7). Signed.
 */
public class QueryRequest extends MetaRequest {
	private Signature signatureStart;
	private LockEntry[] locks;
	private ItemList state;
	private byte[] lockRequest;
	private Signature signatureEnd;

	public QueryRequest(LockEntry[] locks, ItemList state, EntryBase lockRequest, Signature marker) {
		this.locks = locks;
		this.state = state;
		this.lockRequest = bytesOf(lockRequest);
		this.signatureStart = marker == null ? null : marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 20;
	}

	public Signature getSignature() {
		return signatureEnd;
	}

	public LockEntry[] getLocks() {
		return locks;
	}

	public QueryRequest(ByteBuffer in) {
		super(in);
		signatureStart = getMarker(in);
		locks = getLocks(in);
		state = in.get() == 0 ? null : ItemList.fromBuffer(in);
		lockRequest = getBytes(in);
		signatureEnd = getMarker(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putMarker(signatureStart, out);
		putLocks(locks, out);
		if (state == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			state.toBytes(out);
		}
		putBytes(lockRequest, out);
		putMarker(signatureEnd, out);
	}
}
