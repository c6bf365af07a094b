package app.ui;

import java.nio.ByteBuffer;

/**
 * Builds the header under which a mediated message (class 0x10, see MessageDispatcher2) is passed
 * on to its peer: the same header byte with the class bits (0x70) cleared, so the peer reads it
 * as an ordinary message (class 0x00). The flag bit and the low bits stay as they came.
 */
public final class HeaderRewriter {

	private HeaderRewriter() {
	}

	/**
	 * @param information the header byte of the mediated message
	 * @param buffer the rest of the message; it is not consumed
	 * @return a readable buffer holding the new header
	 */
	public static ByteBuffer rewriteHeader(byte information, ByteBuffer buffer) {
		ByteBuffer header = ByteBuffer.allocate(1);
		header.put((byte) (information & ~0x70));
		header.flip();
		return header;
	}
}
