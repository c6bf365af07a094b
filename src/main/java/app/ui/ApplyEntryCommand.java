package app.ui;

import java.nio.ByteBuffer;

/**
 * An administrator's group whose engine does not take the folder's password (GroupElement.afterUnlock:
 * the password was changed where the engine's entry was not) gets the entry applied again: the
 * default member's key is sealed under the folder's password (GroupEngine.applyKey). A group
 * whose engine takes it already is left as it is. The group is locked. Operation 223
 * (PacketFactory5).
 */
public class ApplyEntryCommand extends Transaction2 {

	public ApplyEntryCommand() {
	}

	public ApplyEntryCommand(GroupElement element) {
		super(element);
	}

	@Override
	protected Permission[] collectLockKeys(Element2[] records) {
		return new Permission[] { Permission.MANAGE_ACCESS_RIGHTS };
	}

	@Override
	protected void performWork(ExtrasHolder extras) throws DuplicateException, MissingIdException, ElementSecurityException {
		GroupElement group = (GroupElement) extras.getOriginalLocks()[0];
		Password password = group.getFolderData().getPasswordKey();
		if (password == null || group.getEngine().checkPassword(password))
			throw new DuplicateException();
		group.getEngine().applyKey(group.getCurrentMember(), password);
	}

	@Override
	public short getType() {
		return 223;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int pos = buffer.position();
			addChunk(buffer, len, code, level);
			skipChunkRemainder(buffer, pos, len, code);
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
