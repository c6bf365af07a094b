package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 18: a commit (as CommitRequest) that also hands a member's key entry and
 * the room's access state to the store, with the plan of the announcements
 * (MessageVisitor.dispatch(ReplyMessage, ...)). The reply is a BundleReply (7). Signed.
 */
public class KeyEntryRequest extends CommitRequest {
	private KeyEntry entry;
	private ItemList state;
	private byte[] plan;

	public KeyEntryRequest(Footprint footprint, KeyEntry entry, ItemList state, PlanList plan, EntryBase lockRequest,
			Signature marker) {
		super(footprint, null, lockRequest, marker);
		this.entry = entry;
		this.state = state;
		this.plan = bytesOf(plan);
	}

	@Override
	public byte getType() {
		return 18;
	}

	public KeyEntry getEntry() {
		return entry;
	}

	public ItemList getState() {
		return state;
	}

	public KeyEntryRequest(ByteBuffer in) {
		super(in);
	}

	@Override
	protected void readMore(ByteBuffer in) {
		entry = in.get() == 0 ? null : KeyEntry.read(in);
		state = in.get() == 0 ? null : ItemList.fromBuffer(in);
		plan = getBytes(in);
	}

	@Override
	protected void writeMore(ByteBuffer out) {
		if (entry == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			entry.toBytes(out);
		}
		if (state == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			state.toBytes(out);
		}
		putBytes(plan, out);
	}
}
