package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: asks for the quota of the signed-in user.
 * Type 34; the reply ChunkReply (35) goes to ChunkListener3.
 */
public class ChunkAction extends BaseRecord implements ChunkListener3 {
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private ChunkReply reply;

	public ChunkAction(Signature marker) {
		// copy() throws NullPointerException on a null marker; both marker fields share the copy.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 34;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (ChunkReply) from the answer. */
	public void onChunk(Quota quota) {
		reply = new ChunkReply(quota);
	}

	public ChunkReply getReply() {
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

	public ChunkAction(ByteBuffer in) {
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
