package app.ui;

/**
 * Operation 216 of PacketFactory5. No code of the program makes one or shows its work:
 * a stored one is read back from the transaction queue and finished from its
 * recorded changes like any other (see OpaqueOperation).
 */
public class StartProcessOperation extends OpaqueOperation {

	public StartProcessOperation() {
	}

	@Override
	public short getType() {
		return 216;
	}
}
