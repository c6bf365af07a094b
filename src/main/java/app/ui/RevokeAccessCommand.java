package app.ui;

/**
 * Takes back the access ActivateAccessCommand gave a contact or a category to a shared folder node
 * (RemoteFolder.revokeAccess, for a candidate unticked in the access dialog or when the folder is
 * made private): the target's access entries for the folder's key go. The locks are the grant's,
 * the target first and the folder second. Operation 126 (PacketFactory5).
 */
public class RevokeAccessCommand extends ActivateAccessCommand {

	public RevokeAccessCommand() {
	}

	public RevokeAccessCommand(LinkedFolder node, ElementKey perm) throws ElementException {
		super(node, perm);
	}

	@Override
	protected void performWork(ExtrasHolder extras) {
		Element2[] locks = extras.getOriginalLocks();
		((SecurableItem) locks[0]).removeEntries(((LinkedFolder) locks[1]).getElementKey());
	}

	@Override
	public short getType() {
		return 126;
	}
}
