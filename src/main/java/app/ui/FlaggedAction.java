package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: sends a record (execution log).
 * Type 40; the reply FlaggedReply (41) goes to FlushHandler2.
 */
public class FlaggedAction extends BaseRecord implements FlushHandler2 {
	private RecordMessage record;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private FlaggedReply reply;

	public FlaggedAction(RecordMessage record, Signature marker) {
		this.record = record;
		// copy() throws NullPointerException on a null marker; both marker fields share the copy.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 40;
	}

	@Override
	public final boolean isMutating() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (FlaggedReply) from the answer. */
	public void handleFlush() {
		reply = new FlaggedReply();
	}

	public FlaggedReply getReply() {
		return reply;
	}

	/**
	 * Wire order: start marker, record, end marker; objects after a 0/1 presence byte.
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
		if (record == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			record.toBytes(out);
		}
		if (signatureEnd == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	public FlaggedAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.signatureStart = null;
		else
			this.signatureStart = Signature.read(in);
		if (in.get() == 0)
			this.record = null;
		else
			this.record = (RecordMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
		if (in.get() == 0)
			this.signatureEnd = null;
		else
			this.signatureEnd = Signature.read(in);
	}

	public RecordMessage getRecord() {
		return record;
	}

	/** The end marker as read: it names the signing key. */
	public Signature getSignature() {
		return signatureEnd;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tsignatureStart: " + signatureStart + "\n";
		s += "\t\trecord: " + record + "\n";
		s += "\t\tsignatureEnd: " + signatureEnd + "\n";
		return s;
	}
}
