package app.ui;

/**
 * Gives a room the password category it lacks (Session3.refreshAccountData, when the room's access
 * rights hold no key of type 10): a new PasswordCategory under the room, its key added to the
 * room's access rights, as a new room gets it (ChatRoom). Operation 193 (PacketFactory5).
 */
public class CreateGroupCommand extends Transaction2 {

	public CreateGroupCommand() {
	}

	public CreateGroupCommand(ChatRoom room) {
		super(room);
	}

	@Override
	protected void performWork(ExtrasHolder extras) throws CancelledException {
		ChatRoom room = (ChatRoom) extras.getOriginalLocks()[0];
		if (room.getAccessRights().getByTag((byte) 10) != null) {
			throw new CancelledException("The room has its password category");
		}
		PasswordCategory category = new PasswordCategory(room);
		room.getAccessRights().addChild(category.key());
		extras.addExtra(category);
	}

	@Override
	public short getType() {
		return 193;
	}
}
