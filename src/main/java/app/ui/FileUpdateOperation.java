package app.ui;

/**
 * Updates a file element. An operation registered as operation 112 in PacketFactory5; see OpaqueOperation.
 */
public class FileUpdateOperation extends OpaqueOperation {

	public FileUpdateOperation() {
	}

	@Override
	public short getType() {
		return 112;
	}
}
