package app.ui;

import java.nio.ByteBuffer;

/**
 * The signed-in user drops a password key that no longer opens a folder (MembershipChange.process,
 * for a pending removal, when the key failed): the account's password category forgets it. A
 * category that keeps another key for the folder (a newer password) keeps that one.
 * Operation 194 (PacketFactory5).
 */
public class RemoveMemberCommand extends Transaction2 {

	private static final int FOLDER = "folder".hashCode();
	private static final int MEMBER = "member".hashCode();

	private ElementKey folder;
	private Key2 member;

	public RemoveMemberCommand() {
	}

	public RemoveMemberCommand(LinkedFolder folder, Key2 member) throws NotLoggedInException {
		super(Services2.getConfig().getUserId(), AddMemberCommand.categoryOf(Services2.getConfig().getAccount()));
		this.folder = folder.getElementKey();
		this.member = member;
	}

	@Override
	protected void performWork(ExtrasHolder extras) throws DuplicateException {
		PasswordCategory category = (PasswordCategory) extras.getOriginalLocks()[0];
		if (!member.equals(category.getPassword(folder)))
			throw new DuplicateException();
		category.removePassword(folder);
	}

	@Override
	public short getType() {
		return 194;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int pos = buffer.position();
			if (code == FOLDER)
				folder = ElementKey.read(buffer);
			else if (code == MEMBER)
				member = Key2.readKey(buffer);
			else
				addChunk(buffer, len, code, level);
			skipChunkRemainder(buffer, pos, len, code);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		byte count = 0;
		int countPos = writePlaceholder(buffer);
		if (folder != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, FOLDER);
			folder.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (member != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, MEMBER);
			member.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeLevels(buffer, count, countPos, level);
		return level + 1;
	}
}
