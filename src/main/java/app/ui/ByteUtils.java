package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Static helpers for byte arrays and buffers.
 */
public final class ByteUtils {

	private ByteUtils() {
	}

	/**
	 * @return the buffer's remaining bytes; the buffer's position is left as
	 *         is
	 */
	public static byte[] toByteArray(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		return bytes;
	}

	public static byte[] toByteArray(byte[] bytes) {
		return bytes;
	}

	/**
	 * @return whether both arrays hold the same bytes (both null counts as
	 *         equal)
	 */
	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}
}
