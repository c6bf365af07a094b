package app.ui;

import java.nio.ByteBuffer;

/**
 * Converts a group element of the older kind, whose members come from its owner group's record
 * (GroupRecord, see GroupElement.getGroupRef), to a group-backed one: the group's engine is built
 * from that record, the members' pages made in this transaction (GroupElement.replaceEngine). An
 * administrator's first use of such a group starts it (GroupElement.getCurrentMember); a group
 * converted already fails it with DuplicateException, and it is skipped.
 */
public class ItemListQuery extends Transaction2 {

	public ItemListQuery() {
	}

	public ItemListQuery(GroupElement element) {
		super(element);
	}

	@Override
	protected boolean isTrackable() {
		return false;
	}

	@Override
	protected boolean isRetryable() {
		return true;
	}

	@Override
	protected void performWork(ExtrasHolder holder) throws DuplicateException, MissingIdException,
			ElementSecurityException {
		GroupElement group = (GroupElement) holder.getOriginalLocks()[0];
		if (group.isGroupBacked())
			throw new DuplicateException();
		group.replaceEngine((GroupRecord) holder.resolve(group.getGroupRef()), holder);
	}

	@Override
	public short getType() {
		return 170;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte count = buf.get();
		// no own fields; every tagged field is passed on
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int pos = buf.position();
			addChunk(buf, len, code, level);
			skipChunkRemainder(buf, pos, len, code);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		writeLevels(buf, (byte) 0, writePlaceholder(buf), level);
		return level + 1;
	}
}
