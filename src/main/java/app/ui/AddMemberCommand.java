package app.ui;

/**
 * Adds a member key to a shared folder after it was rekeyed (see MembershipChange.process). An operation registered as operation 195 in PacketFactory5; see OpaqueOperation.
 */
public class AddMemberCommand extends OpaqueOperation {

	public AddMemberCommand() {
	}

	public AddMemberCommand(ElementKey folder, Key2 member) throws NotLoggedInException {
		super(folder);
	}

	@Override
	public short getType() {
		return 195;
	}
}
