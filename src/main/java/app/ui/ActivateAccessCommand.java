package app.ui;

/**
 * Gives a user access to a shared folder node (RemoteFolder.createFileView, for the user chosen in
 * the access dialog, AccessCandidate): the folder joins the user's elements and its keys are handed
 * out (public), the reverse of what MemberRemoval does for revokeAccess. The user's entity is
 * locked first and the folder second. Operation 110 (PacketFactory5).
 */
public class ActivateAccessCommand extends LockedMoveCommand {

	public ActivateAccessCommand() {
	}

	public ActivateAccessCommand(LinkedFolder node, ElementKey perm) throws ElementException {
		super(perm, node.getElementKey(), node.getOwnerKey());
	}

	@Override
	public short getType() {
		return 110;
	}
}
