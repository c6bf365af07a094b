package app.ui;

import java.nio.ByteBuffer;

/**
 * The signed-in user keeps the password key that opened a folder (MembershipChange.process, for a
 * pending addition): the account's password category (the room's rights entry of type 10) holds
 * it under the folder's key, as AccessRightsGrant stores the password a folder is shared with. A
 * key held already is kept as it is. Operation 195 (PacketFactory5).
 */
public class AddMemberCommand extends Transaction2 {

	private static final int FOLDER = "folder".hashCode();
	private static final int MEMBER = "member".hashCode();

	private ElementKey folder;
	private Key2 member;

	public AddMemberCommand() {
	}

	public AddMemberCommand(ElementKey folder, Key2 member) throws NotLoggedInException {
		super(Services2.getConfig().getUserId(), categoryOf(Services2.getConfig().getAccount()));
		this.folder = folder;
		this.member = member;
	}

	/** The account's password category (created at login when missing, CreateGroupCommand). */
	static ElementKey categoryOf(ChatRoom room) throws NotLoggedInException {
		ElementKey category = room.getAccessRights().getByTag((byte) 10);
		if (category == null)
			throw new NotLoggedInException();
		return category;
	}

	@Override
	protected void performWork(ExtrasHolder extras) throws DuplicateException {
		PasswordCategory category = (PasswordCategory) extras.getOriginalLocks()[0];
		if (member.equals(category.getPassword(folder)))
			throw new DuplicateException();
		category.putPassword(folder, member);
	}

	@Override
	public short getType() {
		return 195;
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
