package app.ui;

/**
 * Operation 112 of PacketFactory5. No code of the program makes one, and it does no work of its
 * own: a stored one is read back from the transaction queue and finished from its
 * recorded changes like any other (see OpaqueOperation).
 */
public class FileUpdateOperation extends OpaqueOperation {

	public FileUpdateOperation() {
	}

	@Override
	public short getType() {
		return 112;
	}
}
