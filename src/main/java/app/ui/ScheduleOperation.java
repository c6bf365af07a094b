package app.ui;

/**
 * Operation 215 of PacketFactory5. No code of the program makes one, and it has no work of its own:
 * a stored one is read back from the transaction queue and finished from its recorded changes like
 * any other (see OpaqueOperation).
 */
public class ScheduleOperation extends OpaqueOperation {

	public ScheduleOperation() {
	}

	@Override
	public short getType() {
		return 215;
	}
}
