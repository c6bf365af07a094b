/*
 * Renames an item inside its source folder. Locking covers the item and the source, plus the
 * name-check placer. For type-eleven owners whose item key matches a cut type, it also covers the
 * owner of any password-holding folder. If the new name is free, a password folder's friend-list
 * entry is updated, the item is renamed and registered, and the source is rebound. Otherwise the
 * clash is reported as a duplicate or as an existing name.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Provider for renaming folders and files.
 */
public class RenameItemOp extends Transaction2 {

	private ElementKey itemKey;
	private Name newName;
	private FolderPlacer nameCheck;

	public RenameItemOp(ElementKey accountKey, ElementKey itemKey, ElementKey sourceKey, Name newName) {
		// Lock order item then source gives locks[0] and locks[1] in performWork.
		super(accountKey, itemKey, sourceKey);

		this.newName = newName;
		this.itemKey = itemKey;
		this.nameCheck = new FolderPlacer(newName, sourceKey);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void addHandlers(ArrayList handlers) {
		super.addHandlers(handlers);
		handlers.add(nameCheck);
		// The extra visitor locks the owner, which the friend-list update below resolves.
		if (getOwner().isTypeEleven() && itemKey.matchesAnyType(TypeCodes.cutTypes)) {
			handlers.add(new PasswordHolderHelper(this));
		}
	}

	@Override
	protected void performWork(ExtrasHolder kj) throws DuplicateException, NameExistsException {
		Element2[] locks = kj.getOriginalLocks();
		ItemNode item = (ItemNode) locks[0];
		AbstractNode src = (AbstractNode) locks[1];
		// Null when the name is free; otherwise the key of the element already holding it.
		ElementKey owner = nameCheck.findFreeSlot(src, newName);
		if (owner == null) {
			if (item instanceof LinkedFolder && ((LinkedFolder) item).getFolderData().hasPassword()) {
				UserEntity account = (UserEntity) kj.resolve(new KeyPair(item.getOwnerKey()));
				account.getFriendList().insert(item.key(), this.newName);
			}
			// The item is placed, renamed, then registered under the new name, in that order.
			this.nameCheck.placeItem(src, item.key());
			item.setItemName(this.newName);
			this.nameCheck.addItem(src, this.newName, item.key());
			src.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
		} else if (item.key().equals(owner)) {
			throw new DuplicateException();
		} else {
			throw new NameExistsException(owner);
		}
	}

	@Override
	public String getDescription() {
		// Null when no name is set.
		return newName == null ? null : "Renaming to '" + newName + "'";
	}

	@Override
	public short getType() {
		// Type code that identifies this operation's messages.
		return 107;
	}

	public RenameItemOp() {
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
