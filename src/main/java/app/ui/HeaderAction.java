package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: lists the groups (relations) of the signed-in user.
 * Type 32; the reply HeaderReply (33) goes to HeaderListener2.
 */
public class HeaderAction extends BaseRecord implements HeaderListener2 {
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private HeaderReply reply;

	public HeaderAction(Signature marker) {
		// copy() throws NullPointerException on a null marker; both marker fields share the copy.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 32;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (HeaderReply) from the answer. */
	public void onListed(Relation[] groups) {
		reply = new HeaderReply(groups);
	}

	public HeaderReply getReply() {
		return reply;
	}

	/**
	 * Wire order: start marker, end marker; objects after a 0/1 presence byte.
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
		if (signatureEnd == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	public HeaderAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.signatureStart = null;
		else
			this.signatureStart = Signature.read(in);
		if (in.get() == 0)
			this.signatureEnd = null;
		else
			this.signatureEnd = Signature.read(in);
	}

	/** The end marker as read: it names the signing key. */
	public Signature getSignature() {
		return signatureEnd;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tsignatureStart: " + signatureStart + "\n";
		s += "\t\tsignatureEnd: " + signatureEnd + "\n";
		return s;
	}
}
