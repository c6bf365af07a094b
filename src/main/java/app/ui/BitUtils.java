package app.ui;

/**
 * Static helpers for bit flags.
 */
public final class BitUtils {

	private BitUtils() {
	}

	/**
	 * @return whether every bit set in bits is set in flags
	 */
	public static boolean containsBits(int flags, int bits) {
		return (flags & bits) == bits;
	}
}
