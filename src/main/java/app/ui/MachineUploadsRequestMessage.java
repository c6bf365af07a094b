/*
 * Reply of type 55 that passes an UploadListMessage to a PayloadListener. The message is written
 * after a presence byte, with 0 meaning null. On read it is decoded by the default protocol
 * serializer and cast back to UploadListMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineUploadsRequestMessage extends Reply {

	private UploadListMessage machineUploads;

	public MachineUploadsRequestMessage(UploadListMessage machineUploads) {
		this.machineUploads = machineUploads;
	}

	@Override
	public void dispatch(Object t) {
		((PayloadListener) t).onPayload(machineUploads);
	}

	@Override
	public byte getType() {
		return 55;
	}

	public MachineUploadsRequestMessage(ByteBuffer in) {
		super(in);
		assert in != null;
		if (in.get() == 0) {
			this.machineUploads = null;
		} else {
			// Any other decoded message type fails the cast with a ClassCastException.
			this.machineUploads = (UploadListMessage) CompositeSerializer.DEFAULT.getProtocolSerializer()
					.readMessage(in);
		}

	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (this.machineUploads == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.machineUploads.toBytes(out);
		}

	}

	@Override
	public String toString() {
		String t = super.toString();
		t += "\t\tmachineuploads0: " + this.machineUploads + "\n";
		return t;
	}
}
