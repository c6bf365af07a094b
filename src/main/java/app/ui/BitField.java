/*
 * Fixed-length bit set backed by a byte array, where bit i lives in byte i/8 under the mask for i
 * % 8. Bits can be set, cleared, appended, removed, merged with another set and searched for unset
 * positions. toBytes writes type 2, the bit count, a two-byte header length, a run-length header,
 * and then only the bytes that are neither 0 nor 0xff. readFrom and the ByteBuffer constructor
 * reverse this, and they also accept type 1, where the raw bytes follow directly. A bit count of 0
 * maps to the shared EMPTY instance, which copy, equals and toBytes recognize by identity.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class BitField implements Cloneable {
	/**
	 * EMPTY is built with no byte array and zero length, so it stands apart from any real field.
	 */
	public static final BitField EMPTY = new BitField();
	/**
	 * Bits are numbered from the least significant end of each byte, so bit 10 is byte 1 under
	 * mask 4.
	 */
	private static final byte[] MASKS = new byte[]{1, 2, 4, 8, 16, 32, 64,
			(byte) 128};
	protected byte[] bits;
	private int len;

	/** @see #EMPTY */
	protected BitField() {
		super();
	}

	public BitField(int size) {
		this(size, new byte[bytesFor(size)]);
	}

	public BitField(int size, byte[] bitfield) {
		super();
		len = size;
		this.bits = bitfield;
	}

	public BitField(ByteBuffer src, byte type, int nodes) {
		this(nodes);
		if (type == 1) {
			src.get(bits);
		} else {
			// run lengths first, then the bytes that are neither 0 nor 0xff
			int pos = src.getShort() + src.position();
			// Counts come in the same four-step cycle toBytes writes (0xff run, literals, zero
			// run, literals); zero runs only advance i because the array starts zeroed.
			for (int i = 0; i < bits.length;) {
				// bytes with all bits set
				int z = i + Codec2.readInt(src);
				while (i < z) {
					bits[i] = -1;
					i++;
				}
				// Stops as soon as every byte is filled, matching the points where toBytes stops
				// writing counts.
				if (i == bits.length) break;
				// other data
				int b = i + Codec2.readInt(src);
				while (i < b) {
					bits[i++] = src.get(pos++);
				}
				if (i == bits.length) break;
				// zero bytes
				i += Codec2.readInt(src);
				if (i == bits.length) break;
				b = i + Codec2.readInt(src);
				while (i < b) {
					bits[i++] = src.get(pos++);
				}
			}
			src.position(pos);
		}
	}

	/**
	 * Appends one bit, reallocating only when the new length crosses a byte boundary (len 8 to 9
	 * needs bytesFor(9) = 2 bytes); the new bit is cleared in case the last byte already had it
	 * set.
	 */
	public void grow() {
		int newSize = len + 1;
		int byteLen = bytesFor(newSize);
		if (byteLen != bits.length) {
			byte[] tmp = new byte[byteLen];
			System.arraycopy(bits, 0, tmp, 0, bits.length);
			bits = tmp;
		}
		len = newSize;
		// clear the new bit if it is set
		if (isSet(len - 1)) {
			flip(len - 1);
		}
	}

	/**
	 * Rounds up, so 1 to 8 bits need 1 byte and 9 bits need 2; size 0 also gives 1, because -1/8
	 * truncates to 0.
	 */
	protected static int bytesFor(int size) {
		return (size - 1) / 8 + 1;
	}

	public void set(int nodeIdx) {
		assert nodeIdx >= 0 && nodeIdx < len;
		int idx = nodeIdx / 8;
		int m = nodeIdx % 8;
		bits[idx] |= MASKS[m];
	}
	
	public void flip(int nodeIdx) {
		assert nodeIdx >= 0 && nodeIdx < len;
		int idx = nodeIdx / 8;
		int m = nodeIdx % 8;
		bits[idx] ^= MASKS[m];
	}
	
	public void clear(int nodeIdx) {
		if(isSet(nodeIdx)) {
			flip(nodeIdx);
		}
	}
	
	/** 
	 * ORs the given bytes into the bytes from startBit to endBit.
	 */
	public void orBytes(int startBit, int endBit, byte[] b){
		assert startBit % 8 == 0;
		int startIndex = startBit / 8;
		int endIndex = endBit / 8;
		int size = (len - 1) / 8 + 1; 
		
		// b is indexed from startBit's byte, and bytes past the field or at endBit/8 and beyond
		// are skipped; startBit 8 and endBit 24 OR b[0] and b[1] into bytes 1 and 2.
		for (int i = Math.max(startIndex, 0); i < Math.min(size, endIndex); i++){
			bits[i] |= b[i - startIndex];
		}
	}

	public boolean isSet(int index) {
		assert index >= 0 && index < len : index + ", " + len;
		int idx = index / 8;
		int m = index % 8;
		byte val = (byte) (bits[idx] & MASKS[m]);
		return val != (byte) 0;
	}

	public byte getByte(int index) {
		assert index % 8 == 0 : index + ", " + len;
		// Returns the whole byte holding bits index to index+7, or 0 when index lies outside the
		// field.
		if(index < 0 || index >= len){
			return (byte)0;
		}
		int idx = index / 8;
		return bits[idx];
	}

	public int size() {
		return len;
	}

	/**
	 * @param from
	 *           inclusive
	 * @param to
	 *           exclusive
	 * @see #firstUnsetIn(int, int)
	 */
	public boolean hasUnsetIn(int from, int to) {
		assert from >= 0;
		assert to <= len;
		for (int i = from; i < to; i++) {
			if (!isSet(i)) return true;
		}
		return false;
	}

	/**
	 * @param from
	 *           inclusive
	 * @param to
	 *           exclusive
	 * @return the position of the first unset bit in the given range, or -1 if
	 *         all bits from start to end are set.
	 */
	public int firstUnsetIn(int from, int to) {
		for (int i = from; i < to; i++) {
			if (!isSet(i)) return i;
		}
		return -1;
	}

	@Override
	public String toString() {
		String result = "";
		for (int i = 0; i < size(); i++) {
			result += (isSet(i) ? "1" : "0");
		}
		return result;
	}

	/**
	 * Searches circularly: with len 10 and start 7 the order is 7, 8, 9, then 0 through 6; returns
	 * -1 when every bit is set.
	 */
	public int findUnset(int start) {
		for (int i = start; i < len; i++) {
			if (!isSet(i)) return i;
		}
		for (int i = 0; i < start; i++) {
			if (!isSet(i)) return i;
		}
		return -1;
	}

	/**
	 * The new field gets its own byte array, so later changes to either field do not affect the
	 * other.
	 */
	public BitField copy() {
		if(this==EMPTY) return EMPTY;
		BitField res = new BitField();
		res.bits = new byte[bits.length];
		res.len = len;
		System.arraycopy(bits, 0, res.bits, 0, bits.length);
		return res;
	}

	public boolean hasUnset() {
		boolean res = false;
		// Only whole bytes before the last are compared to 0xff, because the last byte may hold
		// positions beyond len.
		for (int i = 0; i < bits.length - 1; i++) {
			if (bits[i] != (byte) 0xff) {
				res = true;
				break;
			}
		}
		// the last bits are checked one by one
		int min = Math.max(0, len - 8);
		// Starting at len - 8 covers the whole final partial byte, rechecking some bits of the
		// previous byte when len is not a multiple of 8.
		for (int j = min; j < len; j++) {
			if (!isSet(j)) {
				res = true;
				break;
			}
		}
		return res;
	}

	public void union(BitField other) {
		assert other.size() == size();
		for (int i = Math.min(bits.length, other.bits.length) - 1; i >= 0; i--) {
			bits[i] |= other.bits[i];
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BitField)) return false;
		// EMPTY equals only itself; other fields must have the same len and every byte equal,
		// including unused high bits of the last byte.
		if (this == EMPTY) {
			return o == EMPTY ? true : false;
		}
		if (o == EMPTY) return false;
		BitField other = (BitField) o;
		if (other.len == len) {
			for (int i = 0; i < bits.length; i++) {
				if (bits[i] != other.bits[i]) return false;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return len ^ Arrays.hashCode(bits);
	}

	public void toBytes(ByteBuffer buf) {
		buf.put((byte) 2);
		if (this != EMPTY) {
			Codec2.writeInt(buf, len);
			int posBefore = buf.position();
			// Reserves room for the header length, which is patched in once the header is written.
			buf.putShort((short) 0);
			// Example: bytes FF FF 05 00 00 07 give counts 2, 1, 2, 1 followed by the literals 05
			// 07.
			for (int i = 0; i < bits.length;) {
				// first, the run of 0xff bytes
				int startIdx = i;
				while (i < bits.length && bits[i] == (byte) 0xff) {
					i++;
				}
				// Counts are written even when zero so that the reader's fixed four-count cycle
				// stays aligned.
				Codec2.writeInt(buf, i - startIdx);
				if (i == bits.length) break;
				int b = i;
				// then all kinds of data
				while (i < bits.length && bits[i] != (byte) 0xff && bits[i] != 0) {
					i++;
				}
				Codec2.writeInt(buf, i - b);
				if (i == bits.length) break;
				int z = i;
				// then there could be 0 instances
				while (i < bits.length && bits[i] == 0) {
					i++;
				}
				Codec2.writeInt(buf, i - z);
				if (i == bits.length) break;
				b = i;
				// and any remaining data after
				while (i < bits.length && bits[i] != (byte) 0xff && bits[i] != 0) {
					i++;
				}
				Codec2.writeInt(buf, i - b);
			}
			int posAfter = buf.position();
			buf.position(posBefore);
			assert posAfter - posBefore < Short.MAX_VALUE;
			buf.putShort((short) (posAfter - posBefore - 2)); // exclude len itself
			buf.position(posAfter);
			// write the nonnull bytes
			for (int i = 0; i < bits.length; i++) {
				if (bits[i] != (byte) 0xff && bits[i] != 0) {
					buf.put(bits[i]);
				}
			}
		} else {
			// a length of 0 marks the empty field
			Codec2.writeInt(buf, 0);
		}
	}

	public static BitField readFrom(ByteBuffer buf) {
		byte t = buf.get();
		assert t == 1 || t == 2;
		int nodes = Codec2.readInt(buf);
		// A count of 0 yields the shared EMPTY, which is what toBytes writes for EMPTY.
		if (nodes == 0) return EMPTY;
		return new BitField(buf, t, nodes);
	}

	/**
	 * Shifts every bit above index down by one, clears the old last bit, and then shrinks the
	 * array when fewer bytes suffice, as going from 9 bits to 8 drops the second byte.
	 */
	public void removeBit(int index) {
		for (int i = index; i < len - 1; i++) {
			if (isSet(i + 1)) {
				set(i);
			} else {
				clear(i);
			}
		}
		clear(len - 1);
		len--;
		if (bytesFor(len) < bits.length) {
			byte[] tmp = new byte[bytesFor(len)];
			System.arraycopy(bits, 0, tmp, 0, tmp.length);
			bits = tmp;
		}
	}

	public int count() {
		int result = 0;
		for (int idx = 0; idx < size(); idx++) {
			if (isSet(idx)) {
				result++;
			}
		}
		return result;
	}

	@Override
	public Object clone() {
		return copy();
	}
}
