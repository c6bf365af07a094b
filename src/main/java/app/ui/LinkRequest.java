package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 22: the stamps of the members that links of a collection point at
 * (MessageVisitor.dispatch(Batch, ...), MultiTargetOperation): the collection's owner key and the
 * links (Link2). The reply is a StampsReply (3) with one stamp a link.
 */
public class LinkRequest extends MetaRequest {
	private ElementKey owner;
	private Link2[] links;

	public LinkRequest(ElementKey owner, Link2[] links) {
		this.owner = owner;
		this.links = links;
	}

	@Override
	public byte getType() {
		return 22;
	}

	public ElementKey getOwner() {
		return owner;
	}

	public Link2[] getLinks() {
		return links;
	}

	public LinkRequest(ByteBuffer in) {
		super(in);
		owner = getKey(in);
		if (in.get() == 0) {
			links = null;
		} else {
			links = new Link2[Codec2.readCount(in)];
			for (int i = 0; i < links.length; i++) {
				links[i] = Link2.read(in);
			}
		}
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putKey(owner, out);
		if (links == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(links.length, out);
			for (Link2 link : links) {
				link.toBytes(out);
			}
		}
	}
}
