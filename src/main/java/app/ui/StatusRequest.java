package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service request, signed: asks for the status of this machine's uploads. The reply
 * (ContentMessage27) carries an UploadListMessage for a StatusListener4.
 * The content requests are numbered only by slot (MessageFactory6); this type is
 * provisional, and both ends use this class. Each object field is written after a presence byte.
 */
public class StatusRequest extends BaseMessage2 {
	private Signature signatureStart;
	private Signature signatureEnd;

	public StatusRequest(Signature signatureStart) {
		this.signatureStart = signatureStart.copy();
		this.signatureEnd = this.signatureStart;
	}

	@Override
	public byte getType() {
		return 26;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public StatusRequest(ByteBuffer buf) {
		super(buf);
		signatureStart = buf.get() == 0 ? null : Signature.read(buf);
		signatureEnd = buf.get() == 0 ? null : Signature.read(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		if (signatureStart == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			signatureStart.toBytes(buf);
		}
		if (signatureEnd == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			signatureEnd.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tsignatureStart: " + signatureStart + "\n" + "\t\tsignatureEnd: " + signatureEnd + "\n";
	}

	public Signature getSignature() {
		return signatureEnd;
	}
}
