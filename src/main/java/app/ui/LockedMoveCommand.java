package app.ui;

/**
 * Creates the shared view of a locked folder under its home entry (see RemoteFolder.createSharedView). An operation registered as operation 121 in PacketFactory5; see OpaqueOperation.
 */
public class LockedMoveCommand extends OpaqueOperation {

	public LockedMoveCommand() {
	}

	public LockedMoveCommand(Element2 entity, ElementKey folder) throws ElementException {
		super(entity);
	}

	@Override
	public short getType() {
		return 121;
	}
}
