package app.ui;

import java.nio.ByteBuffer;

/**
 * Adds a named category to the store state and records its index.
 */
public class NameIndexAction extends Transaction2 {

	private String name;
	private int index;

	public NameIndexAction(final String name) throws NotLoggedInException, CacheException {
		// The account room is the object this operation locks.
		super(Services2.getConfig().getAccount());
		this.name = name;
	}

	protected void performWork(final ExtrasHolder kj) {
		final ChatRoom owner = (ChatRoom) kj.getOriginalLocks()[0];
		final FriendsCategory category = new FriendsCategory(owner.getOwnerKey(), name, owner
				.getRegistry());
		// The category is added as an extra, and the index comes from registering its record.
		kj.addExtra(category);
		index = owner.getState().addCategory(category.toEvent());
	}

	/**
	 * This is 0 until performWork runs, and it is not restored by readBody.
	 */
	public int getIndex() {
		return index;
	}

	@Override
	public short getType() {
		return 186;
	}
	
	public NameIndexAction() {}

	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int size = Codec2.readChunkLength(buffer);
			int fieldId = buffer.getInt();
			int position = buffer.position();
			addChunk(buffer, size, fieldId, level);
			skipChunkRemainder(buffer, position, size, fieldId);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		writeLevels(buffer, (byte) 0, writePlaceholder(buffer), level);
		return level + 1;
	}
}
