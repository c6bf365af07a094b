package app.ui;

/**
 * Schedules an operation. An operation registered as operation 215 in PacketFactory5; see OpaqueOperation.
 */
public class ScheduleOperation extends OpaqueOperation {

	public ScheduleOperation() {
	}

	@Override
	public short getType() {
		return 215;
	}
}
