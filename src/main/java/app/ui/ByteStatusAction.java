package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: reports a result code.
 * Type 38; the reply ByteStatusReply (39) goes to FinishHandler.
 */
public class ByteStatusAction extends BaseRecord implements FinishHandler {
	private byte resultCode;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private ByteStatusReply reply;

	public ByteStatusAction(byte resultCode, Signature marker) {
		this.resultCode = resultCode;
		// copy() throws NullPointerException on a null marker; both marker fields share the copy.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 38;
	}

	@Override
	public final boolean isMutating() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (ByteStatusReply) from the answer. */
	public void handleFinish() {
		reply = new ByteStatusReply();
	}

	public ByteStatusReply getReply() {
		return reply;
	}

	/**
	 * Wire order: start marker, resultCode, end marker; objects after a 0/1 presence byte.
	 */
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (signatureStart == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureStart.toBytes(out);
		}
		out.put(resultCode);
		if (signatureEnd == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	public ByteStatusAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.signatureStart = null;
		else
			this.signatureStart = Signature.read(in);
		this.resultCode = in.get();
		if (in.get() == 0)
			this.signatureEnd = null;
		else
			this.signatureEnd = Signature.read(in);
	}

	public byte getResultCode() {
		return resultCode;
	}

	/** The end marker as read: it names the signing key. */
	public Signature getSignature() {
		return signatureEnd;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tsignatureStart: " + signatureStart + "\n";
		s += "\t\tresultCode: " + resultCode + "\n";
		s += "\t\tsignatureEnd: " + signatureEnd + "\n";
		return s;
	}
}
