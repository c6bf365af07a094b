/*
 * Reply that carries an optional UploadListMessage back to a MachineUploadListener through
 * dispatch. After the base fields, the wire form is a presence byte, 0 for null, followed by the
 * message.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineUploadsPacket extends Reply {
	@Override
	public void dispatch(Object handler) {
		((MachineUploadListener) handler).onMachineUpload(machine);
	}

	@Override
	public byte getType() {
		return 81;
	}

	private UploadListMessage machine;

	public MachineUploadsPacket(UploadListMessage machine) {
		this.machine = machine;
	}

	public MachineUploadsPacket(ByteBuffer stream) {
		super(stream);

		assert stream != null;

		if (stream.get() == 0)
			machine = null;
		else {
			// Reading goes through the default protocol serializer, which creates the concrete
			// message from the stream. The result must be an UploadListMessage, or the cast fails.
			ProtocolMessageSerializer serializer = CompositeSerializer.DEFAULT.getProtocolSerializer();

			this.machine = (UploadListMessage) serializer.readFrom(stream);
		}
	}

	@Override
	public void toBytes(ByteBuffer stream) {
		super.toBytes(stream);

		assert stream != null;

		if (this.machine == null)
			stream.put((byte) 0);
		else {
			stream.put((byte) 1);

			this.machine.toBytes(stream);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();

		s = new StringBuilder().append(s).append("\t\t").append("machineuploads0: ").append(this.machine).append("\n")
				.toString();

		return s;
	}
}
