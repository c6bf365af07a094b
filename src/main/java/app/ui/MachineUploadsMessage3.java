/*
 * Reply of type 29 that passes an UploadListMessage to an UploadsListener. The nested message
 * follows a presence byte. On read it is decoded by the default protocol serializer and cast to
 * UploadListMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineUploadsMessage3 extends Reply {

	private UploadListMessage machineUploads;

	public MachineUploadsMessage3(UploadListMessage uploads) {
		this.machineUploads = uploads;
	}

	@Override
	public void dispatch(Object t) {
		((UploadsListener) t).onUploads(machineUploads);
	}

	@Override
	public byte getType() {
		return 29;
	}

	public MachineUploadsMessage3(ByteBuffer in) {
		super(in);
		assert in != null;
		if (in.get() == 0) {
			this.machineUploads = null;
		} else {
			// A ClassCastException results if the serializer decodes any other message type here.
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
