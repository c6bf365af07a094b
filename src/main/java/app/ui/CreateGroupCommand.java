package app.ui;

/**
 * Creates the group of a room (see Session3). An operation registered as operation 193 in PacketFactory5; see OpaqueOperation.
 */
public class CreateGroupCommand extends OpaqueOperation {

	public CreateGroupCommand() {
	}

	public CreateGroupCommand(ChatRoom room) {
		super(room);
	}

	@Override
	public short getType() {
		return 193;
	}
}
