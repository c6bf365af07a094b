package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers that read and write values on a ByteBuffer, big-endian.
 * Every read returns what the matching write wrote.
 * <ul>
 * <li>int, long, short, byte, float, double: fixed width</li>
 * <li>boolean: one byte, 0 or 1</li>
 * <li>counts: an int</li>
 * <li>strings: an int byte count (-1 for null), then UTF-8</li>
 * <li>chunk lengths of records: a short; a negative value -n stands for n
 * units of 256 bytes, padded as TypedRecord2.patchLength writes them</li>
 * <li>var ints: 7 bits a byte, most significant group first, high bit set on
 * all bytes but the last</li>
 * </ul>
 */
public final class Codec2 {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private Codec2() {
	}

	public static int readInt(ByteBuffer buf) {
		return buf.getInt();
	}

	public static void writeInt(int value, ByteBuffer buf) {
		buf.putInt(value);
	}

	public static void writeInt(ByteBuffer buf, int value) {
		buf.putInt(value);
	}

	public static long readLong(ByteBuffer buf) {
		return buf.getLong();
	}

	public static void writeLong(long value, ByteBuffer buf) {
		buf.putLong(value);
	}

	public static short readShort(ByteBuffer buf) {
		return buf.getShort();
	}

	public static void writeShort(int value, ByteBuffer buf) {
		buf.putShort((short) value);
	}

	public static byte readByte(ByteBuffer buf) {
		return buf.get();
	}

	public static void writeByte(int value, ByteBuffer buf) {
		buf.put((byte) value);
	}

	public static boolean readBoolean(ByteBuffer buf) {
		return buf.get() != 0;
	}

	public static void writeBoolean(boolean value, ByteBuffer buf) {
		buf.put(value ? (byte) 1 : (byte) 0);
	}

	public static float readFloat(ByteBuffer buf) {
		return buf.getFloat();
	}

	public static void writeFloat(float value, ByteBuffer buf) {
		buf.putFloat(value);
	}

	public static double readDouble(ByteBuffer buf) {
		return buf.getDouble();
	}

	public static void writeDouble(double value, ByteBuffer buf) {
		buf.putDouble(value);
	}

	/**
	 * Reads a count or length written by {@link #writeCount(int, ByteBuffer)}.
	 */
	public static int readCount(ByteBuffer buf) {
		return buf.getInt();
	}

	public static void writeCount(int count, ByteBuffer buf) {
		buf.putInt(count);
	}

	/**
	 * The starting size of a list of count entries still to be read from buf: no more than the
	 * bytes buf holds, none for a negative count.
	 */
	public static int listCapacity(int count, ByteBuffer buf) {
		return Math.max(0, Math.min(count, buf.remaining()));
	}

	/**
	 * Reads the length of a record chunk as written by
	 * TypedRecord2.writeHeaderPlaceholder and patchLength. A negative value
	 * -n gives the length in units of 256 bytes; the returned length then
	 * reaches, together with the skip in skipChunkRemainder, the end of the
	 * padding that patchLength wrote.
	 */
	public static int readChunkLength(ByteBuffer buf) {
		short len = buf.getShort();
		if (len >= 0) {
			return len;
		}
		return (-len << 8) + 255;
	}

	/**
	 * Reads a string written by {@link #writeString(String, ByteBuffer)};
	 * null if null was written.
	 */
	public static String readString(ByteBuffer buf) {
		int len = buf.getInt();
		if (len < 0) {
			return null;
		}
		if (len > buf.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] bytes = new byte[len];
		buf.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static void writeString(String value, ByteBuffer buf) {
		if (value == null) {
			buf.putInt(-1);
			return;
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		buf.putInt(bytes.length);
		buf.put(bytes);
	}

	/**
	 * @return the number of bytes writeString takes for the value
	 */
	public static int getStringSize(String value) {
		return value == null ? 4 : 4 + value.getBytes(StandardCharsets.UTF_8).length;
	}

	public static void skipString(ByteBuffer buf) {
		int len = buf.getInt();
		if (len > 0) {
			buf.position(buf.position() + len);
		}
	}

	public static int readVarInt(ByteBuffer buf) {
		return (int) readVarLong(buf);
	}

	public static void writeVarInt(int value, ByteBuffer buf) {
		writeVarLong(value & 0xFFFFFFFFL, buf);
	}

	public static void writeVarInt(ByteBuffer buf, int value) {
		writeVarInt(value, buf);
	}

	public static long readVarLong(ByteBuffer buf) {
		long value = 0;
		byte b;
		do {
			b = buf.get();
			value = (value << 7) | (b & 0x7F);
		} while ((b & 0x80) != 0);
		return value;
	}

	public static void writeVarLong(long value, ByteBuffer buf) {
		int groups = 1;
		while (groups < 10 && (value >>> (7 * groups)) != 0) {
			groups++;
		}
		for (int i = groups - 1; i > 0; i--) {
			buf.put((byte) (0x80 | ((value >>> (7 * i)) & 0x7F)));
		}
		buf.put((byte) (value & 0x7F));
	}

	/**
	 * Reads an unsigned big-endian number of the given byte count (1 to 4).
	 */
	public static int readUnsigned(ByteBuffer buf, int bytes) {
		int value = 0;
		for (int i = 0; i < bytes; i++) {
			value = (value << 8) | (buf.get() & 0xFF);
		}
		return value;
	}

	public static void writeUnsigned(int value, ByteBuffer buf, int bytes) {
		for (int i = bytes - 1; i >= 0; i--) {
			buf.put((byte) (value >>> (8 * i)));
		}
	}

	/**
	 * Fills the array from the buffer.
	 */
	public static void readBytes(ByteBuffer buf, byte[] dest) {
		buf.get(dest);
	}

	public static void writeBytes(byte[] src, ByteBuffer buf) {
		buf.put(src);
	}

	/**
	 * @return the remaining bytes of the buffer, leaving its position as is
	 */
	public static byte[] bufferToBytes(ByteBuffer buf) {
		byte[] bytes = new byte[buf.remaining()];
		buf.duplicate().get(bytes);
		return bytes;
	}

	public static byte[] intToBytes(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	public static int bytesToInt(byte[] bytes) {
		return toInt(bytes, 0, 4);
	}

	/**
	 * Reads a big-endian number of len bytes from the array at off.
	 */
	public static int toInt(byte[] bytes, int off, int len) {
		int value = 0;
		for (int i = off; i < off + len; i++) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}

	public static String toHexString(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
			out[2 * i + 1] = HEX[bytes[i] & 0xF];
		}
		return new String(out);
	}

	public static byte[] fromHexString(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd length hex string");
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not a hex string: " + hex);
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/**
	 * Hex of at most max bytes from the buffer's position, for logs; the
	 * buffer is left as is.
	 */
	public static String dumpPrefix(ByteBuffer buf, int max) {
		if (buf == null) {
			return "null";
		}
		ByteBuffer view = buf.duplicate();
		int n = Math.min(max, view.remaining());
		byte[] bytes = new byte[n];
		view.get(bytes);
		return toHexString(bytes) + (view.hasRemaining() ? "..." : "");
	}

	public static String toDebugString(ByteBuffer buf) {
		return buf + " " + dumpPrefix(buf, 256);
	}
}
