package app.ui;

/**
 * Removes a member key from a shared folder (see MembershipChange.process). An operation registered as operation 194 in PacketFactory5; see OpaqueOperation.
 */
public class RemoveMemberCommand extends OpaqueOperation {

	public RemoveMemberCommand() {
	}

	public RemoveMemberCommand(LinkedFolder folder, Key2 member) throws NotLoggedInException {
		super(folder);
	}

	@Override
	public short getType() {
		return 194;
	}
}
