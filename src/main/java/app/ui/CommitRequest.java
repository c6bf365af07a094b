package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 6: the commit of a transaction (MessageVisitor.dispatch(InsertListener,
 * ...), Transaction2.dispatch). It carries what the transaction touched (Footprint): its owner, the
 * locked records in their new state with the lock entries they were locked under, the records it
 * created and the keys it removed, and the transaction's message and lock request as records. The
 * store applies it only when every lock entry names the version it holds. The reply is a
 * BundleReply (7). Signed: start marker, fields, end marker.
 */
public class CommitRequest extends MetaRequest {
	private Signature signatureStart;
	private ElementKey owner;
	private StoredRecord[] locked;
	private LockEntry[] rules;
	private StoredRecord[] created;
	private ElementKey[] removed;
	private byte[] message;
	private byte[] lockRequest;
	private Signature signatureEnd;

	public CommitRequest(Footprint footprint, TransactionMessage message, EntryBase lockRequest, Signature marker) {
		this.owner = footprint.getOwner();
		this.locked = footprint.getLockedRecords();
		this.rules = footprint.getRules();
		this.created = footprint.getCreatedRecords();
		this.removed = footprint.getDeletionKeys();
		this.message = bytesOf(message);
		this.lockRequest = bytesOf(lockRequest);
		this.signatureStart = marker == null ? null : marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 6;
	}

	@Override
	public boolean isSigned() {
		return signatureStart != null;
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

	public StoredRecord[] getLocked() {
		return locked;
	}

	public LockEntry[] getRules() {
		return rules;
	}

	public StoredRecord[] getCreated() {
		return created;
	}

	public ElementKey[] getRemoved() {
		return removed;
	}

	/** The transaction's message (a TransactionMessage) as its bytes. */
	public byte[] getMessage() {
		return message;
	}

	/** The lock request (an EntryBase) as its bytes. */
	public byte[] getLockRequest() {
		return lockRequest;
	}

	public CommitRequest(ByteBuffer in) {
		super(in);
		signatureStart = getMarker(in);
		owner = getKey(in);
		locked = getRecords(in);
		rules = getLocks(in);
		created = getRecords(in);
		removed = getKeys(in);
		message = getBytes(in);
		lockRequest = getBytes(in);
		readMore(in);
		signatureEnd = getMarker(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putMarker(signatureStart, out);
		putKey(owner, out);
		putRecords(locked, out);
		putLocks(rules, out);
		putRecords(created, out);
		putKeys(removed, out);
		putBytes(message, out);
		putBytes(lockRequest, out);
		writeMore(out);
		putMarker(signatureEnd, out);
	}

	/** Fields of a subclass, read before the end marker (called while this class is read). */
	protected void readMore(ByteBuffer in) {
	}

	/** Fields of a subclass, written before the end marker. */
	protected void writeMore(ByteBuffer out) {
	}
}
