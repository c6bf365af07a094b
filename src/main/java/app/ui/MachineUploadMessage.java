/*
 * Signed request whose body is only two optional signature markers. After the base fields, each
 * marker is written as a presence byte plus its value, start marker first. The partition key is
 * always DEFAULT. Handling the request through onMachineUpload stores the reply, a
 * MachineUploadsPacket built from the given list.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineUploadMessage extends AbstractMessage2 implements MachineUploadListener {
	@Override
	public byte getType() {
		return 80;
	}

	@Override
	public final boolean isSigned() {
		return true;
	}

	@Override
	public void onMachineUpload(UploadListMessage t) {
		uploadsPacket = new MachineUploadsPacket(t);
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	private Signature startMarker;

	private Signature endMarker;

	private MachineUploadsPacket uploadsPacket;

	public MachineUploadMessage(ByteBuffer stream) {
		super(stream);

		assert stream != null;

		// Any nonzero presence byte counts as present. The read order must match toBytes: start
		// marker, then end marker.
		if (stream.get() == 0)
			startMarker = null;
		else {
			this.startMarker = Signature.read(stream);
		}
		if (stream.get() == 0)
			endMarker = null;
		else {
			this.endMarker = Signature.read(stream);
		}
	}

	@Override
	public void toBytes(ByteBuffer stream) {
		super.toBytes(stream);

		assert stream != null;

		if (this.startMarker == null)
			stream.put((byte) 0);
		else {
			stream.put((byte) 1);

			this.startMarker.toBytes(stream);
		}
		if (this.endMarker == null)
			stream.put((byte) 0);
		else {
			stream.put((byte) 1);

			this.endMarker.toBytes(stream);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();

		s = new StringBuilder().append(s).append("\t\t").append("aaaSignatureStartMarker: ")
				.append(this.startMarker).append("\n").toString();
		s = new StringBuilder().append(s).append("\t\t").append("zzzSignatureEndMarker: ").append(this.endMarker)
				.append("\n").toString();

		return s;
	}
}
