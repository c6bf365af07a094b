package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 53 to AuthorizedAction (52).
 */
public class AuthorizedReply extends Reply {
	private Relation relation;

	public AuthorizedReply(Relation relation) {
		this.relation = relation;
	}

	@Override
	public byte getType() {
		return 53;
	}

	/** The listener must be a ElementHandler. */
	@Override
	public void dispatch(Object listener) {
		((ElementHandler) listener).handleElement(relation);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (relation == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			relation.toBytes(out);
		}
	}

	public AuthorizedReply(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.relation = null;
		else
			this.relation = (Relation) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\trelation: " + relation + "\n";
		return s;
	}
}
