package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: acknowledges the given text.
 * Type 26; the reply AckReply (27) goes to AckHandler.
 */
public class AckAction extends BaseRecord implements AckHandler {
	private String text;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private AckReply reply;

	public AckAction(String text, Signature marker) {
		this.text = text;
		// copy() throws NullPointerException on a null marker; both marker fields share the copy.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 26;
	}

	@Override
	public final boolean isMutating() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (AckReply) from the answer. */
	public void handleAck() {
		reply = new AckReply();
	}

	public AckReply getReply() {
		return reply;
	}

	/**
	 * Wire order: start marker, text, end marker; objects after a 0/1 presence byte.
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
		if (text == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(text, out);
		}
		if (signatureEnd == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	public AckAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.signatureStart = null;
		else
			this.signatureStart = Signature.read(in);
		if (in.get() == 0)
			this.text = null;
		else
			this.text = Codec2.readString(in);
		if (in.get() == 0)
			this.signatureEnd = null;
		else
			this.signatureEnd = Signature.read(in);
	}

	public String getText() {
		return text;
	}

	/** The end marker as read: it names the signing key. */
	public Signature getSignature() {
		return signatureEnd;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tsignatureStart: " + signatureStart + "\n";
		s += "\t\ttext: " + text + "\n";
		s += "\t\tsignatureEnd: " + signatureEnd + "\n";
		return s;
	}
}
