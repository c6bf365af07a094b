package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Element store request 26: a commit (as CommitRequest) that also registers public links to
 * elements (MessageVisitor.dispatch(NoticeListener, ...), ListingOperation): the restriction the
 * links carry, the links (Link6) and the share event. The store keeps each link in its public-link
 * table. The reply is a BundleReply (7). Signed.
 */
public class NoticeRequest extends CommitRequest {
	private Request restriction;
	private Link6[] links;
	private byte[] event;

	public NoticeRequest(Footprint footprint, Request restriction, Link6[] links, BaseMessage event, Signature marker) {
		super(footprint, null, null, marker);
		this.restriction = restriction;
		this.links = links;
		this.event = bytesOf(event);
	}

	@Override
	public byte getType() {
		return 26;
	}

	public Request getRestriction() {
		return restriction;
	}

	public Link6[] getLinks() {
		return links;
	}

	public NoticeRequest(ByteBuffer in) {
		super(in);
	}

	@Override
	protected void readMore(ByteBuffer in) {
		restriction = in.get() == 0 ? null : Request.read(in);
		if (in.get() == 0) {
			links = null;
		} else {
			int count = Codec2.readCount(in);
			if (count < 0 || count > in.remaining()) {
				throw new BufferUnderflowException();
			}
			links = new Link6[count];
			for (int i = 0; i < links.length; i++) {
				links[i] = new Link6(in);
			}
		}
		event = getBytes(in);
	}

	@Override
	protected void writeMore(ByteBuffer out) {
		if (restriction == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			restriction.toBytes(out);
		}
		if (links == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(links.length, out);
			for (Link6 link : links) {
				link.toBytes(out);
			}
		}
		putBytes(event, out);
	}
}
