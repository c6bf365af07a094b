package app.ui;

/**
 * Starts a process. An operation registered as operation 216 in PacketFactory5; see OpaqueOperation.
 */
public class StartProcessOperation extends OpaqueOperation {

	public StartProcessOperation() {
	}

	@Override
	public short getType() {
		return 216;
	}
}
