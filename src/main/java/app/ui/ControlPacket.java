/*
 * Carries control commands as a packet reporting type id -2, matching StandardTypeFactory.
 */
package app.ui;

/** ControlPacket -- for Control Commands
 */

public class ControlPacket extends SerializableException {
	public ControlPacket() {
	}

	public ControlPacket(String cargo) {
		super(cargo);
	}

	@Override
	public short getType() {
		return -2;
	}
}
