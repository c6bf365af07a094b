package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: sends a relation notice; the reply carries the resulting relation.
 * Type 52; the reply AuthorizedReply (53) goes to ElementHandler.
 */
public class AuthorizedAction extends BaseRecord implements ElementHandler {
	private RelationNotice notice;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private AuthorizedReply reply;

	public AuthorizedAction(RelationNotice notice, Signature marker) {
		this.notice = notice;
		// copy() throws NullPointerException on a null marker; both marker fields share the copy.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 52;
	}

	@Override
	public final boolean isMutating() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (AuthorizedReply) from the answer. */
	public void handleElement(Relation relation) {
		reply = new AuthorizedReply(relation);
	}

	public AuthorizedReply getReply() {
		return reply;
	}

	/**
	 * Wire order: start marker, notice, end marker; objects after a 0/1 presence byte.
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
		if (notice == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			notice.toBytes(out);
		}
		if (signatureEnd == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	public AuthorizedAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.signatureStart = null;
		else
			this.signatureStart = Signature.read(in);
		if (in.get() == 0)
			this.notice = null;
		else
			this.notice = (RelationNotice) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
		if (in.get() == 0)
			this.signatureEnd = null;
		else
			this.signatureEnd = Signature.read(in);
	}

	public RelationNotice getNotice() {
		return notice;
	}

	/** The end marker as read: it names the signing key. */
	public Signature getSignature() {
		return signatureEnd;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tsignatureStart: " + signatureStart + "\n";
		s += "\t\tnotice: " + notice + "\n";
		s += "\t\tsignatureEnd: " + signatureEnd + "\n";
		return s;
	}
}
