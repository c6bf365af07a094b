/*
 * Renames a link record within one folder. Only the parent is locked, and the placer checks that
 * the new name is free. If it is, the parent requires a link for the record under the new name and
 * is rebound; otherwise the rename fails.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Provider for renaming folders and files.
 */
public class RenameMemberOp extends Transaction2 {

	private Name newName;
	private FolderPlacer nameCheck;
	private ExtendedRecord2 item;

	public RenameMemberOp(AbstractNode currentParent, ExtendedRecord2 item, Name newName) {
		// The lock set is only the parent, found at locks[0].
		super(currentParent.getOwnerKey(), currentParent.key());

		this.newName = newName;
		this.item = item;
		// The placer is built with the new name and the parent key.
		this.nameCheck = new FolderPlacer(newName, currentParent.key());
	}

	@Override
	protected void addHandlers(ArrayList handlers) {
		super.addHandlers(handlers);
		handlers.add(nameCheck);
	}

	@Override
	protected void performWork(ExtrasHolder kj) throws CacheException {
		Element2[] locks = kj.getOriginalLocks();
		AbstractNode src = (AbstractNode) locks[0];
		ElementKey owner = nameCheck.findFreeSlot(src, newName);
		if (owner == null) {
			// The link is required under the new name before the parent is rebound.
			src.requireLink(this.item, this.newName);
			src.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
		} else if (owner.equals(item.getOwnerKey())) {
			throw new DuplicateException();
		} else {
			throw new CacheException(
					"Renaming failed: another item names '" + newName + "' already exists.");
		}
	}

	@Override
	public short getType() {
		// Type code that identifies this operation's messages.
		return 149;
	}

	public RenameMemberOp() {
		super();
	}

	@Override
	public int writeBody(java.nio.ByteBuffer buf) {
		int position = super.writeBody(buf);

		int fieldCount = 0;
		int fieldStart = writePlaceholder(buf);

		byte header = (byte) fieldCount;
		writeLevels(buf, header, fieldStart, position);
		return position + 1;
	}

	@Override
	public int readBody(java.nio.ByteBuffer buf) {
		int position = super.readBody(buf);
		byte header = buf.get();
		for (int i = 0; i < header; i++) {
			int name = Codec2.readChunkLength(buf);
			int value = buf.getInt();
			int pos = buf.position();
			switch (value) {
			default:
				addChunk(buf, name, value, position);
			}
			skipChunkRemainder(buf, pos, name, value);
		}
		return position + 1;
	}

}
