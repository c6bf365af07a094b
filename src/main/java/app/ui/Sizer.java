package app.ui;

/**
 * Estimates the memory a cached byte array takes: its bytes plus the array header, rounded up to
 * whole 8-byte words.
 */
public class Sizer {

	/** Bytes of an array header in a 64-bit VM. */
	private static final int ARRAY_HEADER = 16;

	public int sizeOf(byte[] value) {
		if (value == null)
			return 0;
		return (ARRAY_HEADER + value.length + 7) & ~7;
	}
}
