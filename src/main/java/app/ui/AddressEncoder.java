package app.ui;

import java.nio.ByteBuffer;

/**
 * Encodes addresses for messages.
 */
public final class AddressEncoder {

	private AddressEncoder() {
	}

	/**
	 * @return a buffer, ready to read, holding the endpoint as
	 *         Endpoint.toBytes writes it (Endpoint.read reads it back)
	 */
	public static ByteBuffer encodeAddress(Endpoint endpoint) {
		ByteBuffer buf = ByteBuffer.allocate(64);
		endpoint.toBytes(buf);
		buf.flip();
		return buf;
	}
}
