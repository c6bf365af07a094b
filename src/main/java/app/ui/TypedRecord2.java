package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Record serialized as a type, a version byte and a body.
 */
public abstract class TypedRecord2 implements ByteWritable, Packet {
	private static final Logger log = LoggerFactory.getLogger(TypedRecord2.class);
	/**
	 * Raw entries kept while reading, so that they can be written back.
	 */
	protected ArrayList chunks;

	public void readFrom(ByteBuffer buf) {
		byte version = readHeader(buf);
		assert version == 1;
		readBody(buf);
	}

	/**
	 * @return the version byte
	 */
	protected final byte readHeader(ByteBuffer buf) {
		short type = buf.getShort();
		assert type == getType() : type + ", " + getType();
		byte version = buf.get();
		assert isValidVersion(version) : (int) version;
		return version;
	}

	public abstract short getType();
	
	/**
	 * accepts the plain version 1 and the finger printed version 3
	 */
	protected static boolean isValidVersion(byte byt) {
		return byt == 1 || byt == 3;
	}

	public void toBytes(ByteBuffer dst) {
		short type = getType();
		assert type != 0;
		dst.putShort(type);
		dst.put((byte) 1);
		writeBody(dst);
	}

	public static Packet deserializeAny(ByteBuffer buf) {
		return CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
	}

	protected int writeBody(ByteBuffer buf) {
		return 1;
	}

	protected int readBody(ByteBuffer buf) {
		return 1;
	}

	/**
	 * Writes a placeholder byte.
	 * 
	 * @return the position where the dummy is written to
	 * 
	 * @see #patchByte(ByteBuffer, int, byte)
	 */
	protected final int writePlaceholder(ByteBuffer dst) {
		int pos = dst.position();
		dst.put((byte) 0);
		return pos;
	}

	/**
	 * Writes a zero length followed by the entry's hash.
	 * 
	 * @return the position of the length field
	 * 
	 * @see #patchLength(ByteBuffer, int)
	 */
	protected final int writeHeaderPlaceholder(ByteBuffer dst, int typeOfEntry) {
		int pos = dst.position();
		dst.putShort((short) 0);
		dst.putInt(typeOfEntry);
		return pos;
	}

	/**
	 * Updates the length prefix of an entry. Bodies longer than
	 * java.lang.Short.MAX_VALUE get their length in units of 256, stored
	 * negated.
	 * 
	 * @param chunkStart
	 *           the position where the length and type of the chunk starts
	 */
	protected final void patchLength(ByteBuffer dst, int chunkStart) {
		// use value of actual chunk position, minus 2 bytes for length, and 4
		// bytes for chunk type
		int len = dst.position() - chunkStart - 2 - 4;
		if (len <= Short.MAX_VALUE) {
			dst.putShort(chunkStart, (short) len);
		} else {
			int longerLen = len >> 8;
			if (longerLen <= Short.MAX_VALUE) {
				dst.putShort(chunkStart, (short) -longerLen);
				int pos = chunkStart + 2 + 4 + 4 + ((longerLen + 1) << 8);
				if (pos > dst.limit()) throw new BufferOverflowException();
				assert pos > dst.position();
				dst.position(pos);
			} else {
				assert false : this + " is longer than 6 MB which is not supported. " + longerLen;
			}
		}
	}

	/**
	 * replace a byte value on a previously serialized position in a buffer.
	 */
	protected final void patchByte(ByteBuffer dst, int start, byte val) {
		int mark = dst.position();
		dst.position(start);
		dst.put(val);
		dst.position(mark);
	}

	/**
	 * Writes the kept entries of the given level that were not read from
	 * encrypted data, and patches their count in at takesPos.
	 */
	protected final void writeLevels(ByteBuffer dst, byte num, int takesPos, int level) {
		patchByte(dst, takesPos, writeLevelEntries(dst, num, level, false));
	}

	/**
	 * @return the given number plus the number of entries written
	 */
	protected final byte writeLevelEntries(ByteBuffer dst, byte num, int level, boolean encryptedEntriesOnly) {
		if (chunks != null) {
			for (Iterator it = chunks.iterator(); it.hasNext();) {
				ChunkEntry ce = (ChunkEntry) it.next();
				if (ce.level == level && encryptedEntriesOnly == ce.written) {
					num++;
					int lenPos = writeHeaderPlaceholder(dst, ce.hash);
					dst.put(ce.data);
					patchLength(dst, lenPos);
				}
			}
		}
		return num;
	}
	
	/**
	 * Reads an entry and adds it to the list of chunks if its type is
	 * accepted by {@link #acceptsLevel(int)}.
	 */
	protected void addChunk(ByteBuffer buf, int len, int type, int level) {
		ChunkEntry e = new ChunkEntry(buf, len, type, level);
		if (acceptsLevel(type)) {
			if (chunks == null) {
				chunks = new ArrayList();
			}
			chunks.add(e);
		}
	}
	
	/**
	 * Lets overriders return <code>false</code> for entries that should not
	 * be kept.
	 */
	protected boolean acceptsLevel(int type) {
		return true;
	}

	/**
	 * Moves the buffer to the end of an entry, logging a message if the read
	 * length differs from the entry's length.
	 * 
	 * @param pos
	 *           the position of the body start
	 */
	protected final void skipChunkRemainder(ByteBuffer buf, int pos, int len, int type) {
		try {
			if (len <= Short.MAX_VALUE) {
				int readBytes = buf.position() - pos;
				if (readBytes != len) {
					if (type != -480326002) {
						log.error(
							"Could not deserialize " + type + " of len " + len + " (" +
							Integer.toBinaryString(len) + "), read len: " + readBytes + "(" + 
							Integer.toBinaryString(readBytes) + ") in " + 
							this.getClass().getName() + " because of data format error, pos " +
							buf + ", start " + pos + ", " + Formatter.bufferToHex(buf));
					}
					// try to continue reading anyway
					buf.position(pos + len);
				}
			} else {
				buf.position(pos + len + 4 + 1);
			}
		} catch (IllegalArgumentException e) {
			throw new StoreException2(buf + ", " + pos + ", " + len + ", " + type, e);
		}
	}
}
