/*
 * Global message of type 28 that uses the default partition key. It carries an optional start and
 * end Signature, each behind its own presence byte, start first. Its one constructor reads from a
 * buffer. As an UploadsListener, it wraps a received upload list in a MachineUploadsMessage3 kept
 * in a field.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureMarkersMessage extends AbstractMessage2 implements UploadsListener {

	private Signature startMarker;

	private Signature endMarker;

	private MachineUploadsMessage3 machineUploads;

	@Override
	public byte getType() {
		return 28;
	}

	@Override
	public final boolean isGlobal() {
		return true;
	}

	@Override
	public void onUploads(UploadListMessage uploads) {
		machineUploads = new MachineUploadsMessage3(uploads);
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public SignatureMarkersMessage(ByteBuffer in) {
		super(in);
		assert in != null;
		// The two presence bytes are independent, so either marker may be absent while the other
		// is present.
		if (in.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = Signature.read(in);
		}
		if (in.get() == 0) {
			this.endMarker = null;
		} else {
			this.endMarker = Signature.read(in);
		}

	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (this.startMarker == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.startMarker.toBytes(out);
		}
		// Must follow the start marker so the order matches the constructor.
		if (this.endMarker == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.endMarker.toBytes(out);
		}

	}

	@Override
	public String toString() {
		String t = super.toString();
		t += "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
		t += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return t;
	}
}
