/*
 * Sets or clears the bit at index in the room's ACL entry for each key in keys, and adds or
 * removes the role record stored at that index on each key's linked contact. BulkTargetResolver
 * runs as a handler. Its collectLocks fills matchedKey, which getExtraKeys and performWork read
 * afterwards, so both see null until it has run. The body adds no fields beyond the base's.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

public class BulkMessage extends Transaction2 {
	Collection keys;
	int index;
	boolean flag;
	private BulkTargetResolver resolver;

	public BulkMessage(Collection keys, int index, boolean flag) throws NotLoggedInException {
		super(Services2.getConfig().getAccount());
		this.keys = keys;
		this.flag = flag;
		this.index = index;
		resolver = new BulkTargetResolver(this);
	}

	protected void addHandlers(ArrayList list) {
		super.addHandlers(list);
		list.add(resolver);
	}

	public ElementKey[] getExtraKeys() {
		return resolver.getResolvedKeys();
	}

	protected void performWork(ExtrasHolder extras) {
		ChatRoom room = (ChatRoom) extras.getOriginalLocks()[0];
		KeyedRecord role = room.getState().getEntryAt(index);
		for (Object item : keys) {
			ElementKey key = (ElementKey) item;
			AclEntry2 entry = room.getState().findEntry(key);
			LinkedContact contact = (LinkedContact) extras
					.getOrCreate(new KeyPair(getOwner(), entry.getPrimaryId()));
			if (flag)
				contact.addAttachment(role);
			else
				contact.removeAttachment(role);
			room.getState().setEntry(entry.getOwner(), entry.withBit(index, flag));
		}
		// Non-null only when clearing a nonzero index that no entry outside the batch holds. For
		// example, with keys {A, B}, index 3 and flag false, and only A and B having bit 3 set,
		// the sync for index 3 is scheduled.
		if (resolver.matchedKey != null)
			room.getState().scheduleSync(index);
	}

	public short getType() {
		return 185;
	}

	public BulkMessage() {
	}

	public int readBody(ByteBuffer buffer) {
		int offset = super.readBody(buffer);
		byte extCount = buffer.get();
		for (int i = 0; i < extCount; i++) {
			int fieldStart = Codec2.readChunkLength(buffer);
			int tag = buffer.getInt();
			int dataPos = buffer.position();
			switch (tag) {
			default:
				addChunk(buffer, fieldStart, tag, offset);
			}
			skipChunkRemainder(buffer, dataPos, fieldStart, tag);
		}
		return offset + 1;
	}

	public int writeBody(ByteBuffer buffer) {
		int offset = super.writeBody(buffer);
		byte extCount = 0;
		int fieldStart = writePlaceholder(buffer);
		writeLevels(buffer, extCount, fieldStart, offset);
		return offset + 1;
	}
}
