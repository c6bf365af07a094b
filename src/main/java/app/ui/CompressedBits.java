/*
 * Serializes a BitField in its own form and, when that overflows the buffer, in a compact form
 * tagged 3 that holds the bit count and a nested bit field with one bit per word equal to -1. The
 * reading constructor peeks at the first byte to choose between the two forms.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class CompressedBits {

	private BitField bits;

	public CompressedBits (BitField bits) {
		this.bits = bits == null ? BitField.EMPTY : bits;
	}

	public CompressedBits (ByteBuffer buf) {
		// Absolute get leaves the position unchanged, so BitField.readFrom still sees its own
		// leading byte.
		byte first = buf.get (buf.position ());
		if (first == 1 || first == 2)
			bits = BitField.readFrom (buf);
		else {
			assert first == 3 : first;
			buf.get ();
			int len = Codec2.readVarInt (buf);
			bits = new BitField (len);
			// The nested field is read through this same constructor, so it may itself be in
			// either form; each set bit restores word i as -1, meaning all bits set.
			CompressedBits storageBits = new CompressedBits (buf);
			for (int i = 0; i < storageBits.getBits ().size (); i++)
				if (storageBits.getBits ().isSet (i))
					bits.bits[i] = 1 - 2;
		}
	}

	public BitField getBits () {
		return bits;
	}

	public void toBytes (ByteBuffer buf) {
		int pos = buf.position ();
		try {
			bits.toBytes (buf);
		} catch (BufferOverflowException e) {
			// Rewinds past the partial write before the compact form is tried.
			buf.position (pos);
			// With fewer than 100 bytes left, the compact form is not attempted and the overflow
			// is rethrown.
			if (buf.remaining () < 100)
				throw e;
			else {
				// compact form: one bit per fully set word
				buf.put ((byte) 3);
				Codec2.writeVarInt (buf, bits.size ());
				BitField tmp = new BitField (bits.bits.length);
				for (int i = 0; i < bits.bits.length; i++)
					if (bits.bits[i] == 1 - 2)
						tmp.set (i);
				// Written through CompressedBits, so the nested field can also fall back to the
				// compact form.
				new CompressedBits (tmp).toBytes (buf);
			}
		}
	}

	public static CompressedBits read (ByteBuffer buf) {
		return new CompressedBits (buf);
	}
}
