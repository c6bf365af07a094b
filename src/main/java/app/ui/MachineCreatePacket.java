/*
 * Empty reply that adds no fields beyond the base ones. dispatch only calls onMachineCreate on the
 * handler, which must be a MachineCreateListener or the cast fails.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineCreatePacket extends Reply {
	@Override
	public void dispatch(Object handler) {
		((MachineCreateListener) handler).onMachineCreate();
	}

	@Override
	public byte getType() {
		return 79;
	}

	public MachineCreatePacket() {
	}

	public MachineCreatePacket(ByteBuffer stream) {
		super(stream);

		assert stream != null;
	}

	@Override
	public void toBytes(ByteBuffer stream) {
		super.toBytes(stream);

		assert stream != null;
	}

	@Override
	public String toString() {
		String s = super.toString();

		return s;
	}
}
