package app.ui;

/**
 * Applies the pending entry of a group element (see GroupElement). An operation registered as operation 223 in PacketFactory5; see OpaqueOperation.
 */
public class ApplyEntryCommand extends OpaqueOperation {

	public ApplyEntryCommand() {
	}

	public ApplyEntryCommand(GroupElement element) {
		super(element);
	}

	@Override
	public short getType() {
		return 223;
	}
}
