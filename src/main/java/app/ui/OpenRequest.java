package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 14: link entries added to an element of a group by a member who may not
 * write it (MessageVisitor.dispatch(OpenedListener, ...), CreateLinksAction): the element's owner,
 * the container (or null), the lock entry, the entries (EntryRecord, encrypted for the group) with
 * their indexes, the pending announcements and the lock request. Signed with the room's marker;
 * the references marker (the lock request's source) is written inside it. The reply is an
 * OpenedReply (15).
 */
public class OpenRequest extends MetaRequest {
	private Signature signatureStart;
	private Signature referencesStart;
	private ElementKey owner;
	private ElementKey container;
	private LockEntry lock;
	private EntryRecord[] entries;
	private int[] indexes;
	private Action action;
	private byte[] lockRequest;
	private Signature referencesEnd;
	private Signature signatureEnd;

	public OpenRequest(ElementKey owner, ElementKey container, LockEntry lock, EntryRecord[] entries, int[] indexes,
			Action action, EntryBase lockRequest, Signature marker, Signature references) {
		this.owner = owner;
		this.container = container;
		this.lock = lock;
		this.entries = entries;
		this.indexes = indexes;
		this.action = action;
		this.lockRequest = bytesOf(lockRequest);
		this.signatureStart = marker == null ? null : marker.copy();
		this.signatureEnd = signatureStart;
		this.referencesStart = references == null ? null : references.copy();
		this.referencesEnd = referencesStart;
	}

	@Override
	public byte getType() {
		return 14;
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

	public ElementKey getContainer() {
		return container;
	}

	public LockEntry getLock() {
		return lock;
	}

	public EntryRecord[] getEntries() {
		return entries;
	}

	public int[] getIndexes() {
		return indexes;
	}

	public Action getAction() {
		return action;
	}

	public OpenRequest(ByteBuffer in) {
		super(in);
		signatureStart = getMarker(in);
		referencesStart = getMarker(in);
		owner = getKey(in);
		container = getKey(in);
		lock = getLock(in);
		if (in.get() == 0) {
			entries = null;
		} else {
			entries = new EntryRecord[Codec2.readCount(in)];
			for (int i = 0; i < entries.length; i++) {
				entries[i] = EntryRecord.read(in);
			}
		}
		if (in.get() == 0) {
			indexes = null;
		} else {
			indexes = new int[Codec2.readCount(in)];
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = Codec2.readInt(in);
			}
		}
		action = in.get() == 0 ? null : Action.read(in);
		lockRequest = getBytes(in);
		referencesEnd = getMarker(in);
		signatureEnd = getMarker(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putMarker(signatureStart, out);
		putMarker(referencesStart, out);
		putKey(owner, out);
		putKey(container, out);
		putLock(lock, out);
		if (entries == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(entries.length, out);
			for (EntryRecord entry : entries) {
				entry.toBytes(out);
			}
		}
		if (indexes == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(indexes.length, out);
			for (int index : indexes) {
				Codec2.writeInt(index, out);
			}
		}
		if (action == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			action.toBytes(out);
		}
		putBytes(lockRequest, out);
		putMarker(referencesEnd, out);
		putMarker(signatureEnd, out);
	}
}
