/*
 * Range of two shorts stored as a tagged-chunk record: writeBody writes to, then from, as chunks
 * after the superclass body, and readBody accepts them in any order, handing unknown tags to
 * addChunk. Ordering and the partition id use only from; equality and hashing use both ends.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ShortRange extends TypedRecord2 implements Comparable, PartitionIdProvider {

	/**
	 * Spans every short value, -32768 to 32767.
	 */
	public static final ShortRange FULL_RANGE = new ShortRange (Short.MIN_VALUE, Short.MAX_VALUE);

	private short from;
	private short to;

	@Override
	public short getPartitionId () {
		return getFrom ();
	}

	public short getFrom () {
		return from;
	}

	@Override
	public String toString () {
		return "From " + from + " to " + to;
	}

	@Override
	public boolean equals (Object o) {
		if (!(o instanceof ShortRange))
			return false;
		if (((ShortRange) o).from == from && ((ShortRange) o).to == to)
			return true;
		return false;
	}

	@Override
	public int hashCode () {
		// Symmetric in its ends: 0 to 5 and 5 to 0 both hash to 5.
		return from ^ to;
	}

	public int compareFrom (ShortRange o) {
		// Shorts widen to int, so the difference lies in -65535..65535 and cannot overflow.
		return from - o.from;
	}

	@Override
	public short getType () {
		return 2851;
	}

	public ShortRange (short from, short to) {
		this.from = from;
		this.to = to;
	}

	public ShortRange () {
	}

	@Override
	public int readBody (ByteBuffer buf) {
		int localVersion = super.readBody (buf);
		// The field count is a single byte, so one record holds at most 127 chunks.
		byte fields = buf.get ();
		for (int i = 0; i < fields; i++) {
			int len = Codec2.readChunkLength (buf);
			int tag = buf.getInt ();
			// Start of the chunk contents, passed with len to skipChunkRemainder after every
			// field, known or not.
			int contentsStart = buf.position ();
			switch (tag) {
			case -1850809430:
				from = Codec2.readShort (buf);
				break;
			case -1907681455:
				to = Codec2.readShort (buf);
				break;
			default:
				addChunk (buf, len, tag, localVersion);
				break;
			}
			skipChunkRemainder (buf, contentsStart, len, tag);
		}
		// Returns one more than the superclass value, as writeBody does, so both stay in step.
		return localVersion + 1;
	}

	@Override
	public int writeBody (ByteBuffer buf) {
		int initialVersion = super.writeBody (buf);
		byte fields = 0;
		// Reserves space that writeLevels fills once the field count is known.
		int lengthPos = writePlaceholder (buf);
		fields = (byte) (fields + 1);
		// Each chunk gets a header with its tag, and patchLength fills in the length after the
		// value; the tag constants must match readBody.
		int toHeader = writeHeaderPlaceholder (buf, -1907681455);
		Codec2.writeShort (to, buf);
		patchLength (buf, toHeader);
		fields = (byte) (fields + 1);
		int fromHeader = writeHeaderPlaceholder (buf, -1850809430);
		Codec2.writeShort (from, buf);
		patchLength (buf, fromHeader);
		writeLevels (buf, fields, lengthPos, initialVersion);
		return initialVersion + 1;
	}

	@Override
	public int compareTo (Object o) {
		return compareFrom ((ShortRange) o);
	}
}
