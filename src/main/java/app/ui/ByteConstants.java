package app.ui;

/**
 * Byte values shared by both ends of the protocol.
 */
public final class ByteConstants {

	/**
	 * Seed that HashDigest hashes ahead of the content bytes when it derives
	 * a content key (HashDigest.computeHash). Both ends use this value, so a
	 * key made here matches one made by the other side.
	 */
	public static final byte[] footerMarker = { 0x43, 0x4f, 0x4e, 0x54 };

	private ByteConstants() {
	}
}
