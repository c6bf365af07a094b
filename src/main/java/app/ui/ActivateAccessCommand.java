package app.ui;

/**
 * Activates the access of a permission (perm) to a shared folder node (see RemoteFolder.createFileView). An operation registered as operation 110 in PacketFactory5; see OpaqueOperation.
 */
public class ActivateAccessCommand extends OpaqueOperation {

	public ActivateAccessCommand() {
	}

	public ActivateAccessCommand(LinkedFolder node, ElementKey perm) throws ElementException {
		super(node);
	}

	@Override
	public short getType() {
		return 110;
	}
}
