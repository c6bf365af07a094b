package app.ui;

import java.nio.ByteBuffer;

/**
 * The destination of a message passed on for another node (see MessageDispatcher2): the peer's
 * endpoint, plus a header that was already built (HeaderRewriter), which is written in place of
 * the usual type byte.
 */
public class RawBufferMessage extends TypedAddress {
	private final byte[] header;

	public RawBufferMessage(Endpoint peer, ByteBuffer header) {
		super(peer, (byte) 0);
		ByteBuffer copy = header.duplicate();
		this.header = new byte[copy.remaining()];
		copy.get(this.header);
	}

	@Override
	public void writeTypeWithFlag(ByteBuffer buffer, Provider2 flags, boolean sourcePeer) {
		buffer.put(header);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		getAddress().toBytes(buffer);
	}

	@Override
	public String toString() {
		return getOwner() + " (mediated)";
	}
}
