/*
 * Reply of type 13 carrying fragment hashes, a long value and element keys, delivered to an
 * ElementArrayRangeListener on dispatch. On the wire the keys come first, then the hashes, each as
 * a presence byte, an int count and the entries, and the long comes last. This order differs from
 * the constructor and dispatch order (hashes, value, keys), and toBytes and the reading
 * constructor must change together.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementRangeArrayMessage extends Reply {
	private PartialKey[] fragmentHashes;
	private long value;
	private ElementKey[] elementKeys;

	public ElementRangeArrayMessage(PartialKey[] fragmentHashes, long value, ElementKey[] elementKeys) {
		this.fragmentHashes = fragmentHashes;
		this.value = value;
		this.elementKeys = elementKeys;
	}

	public void dispatch(Object o) {
		((ElementArrayRangeListener) o).onRange(this.fragmentHashes, this.value, this.elementKeys);
	}

	public byte getType() {
		return 13;
	}

	public ElementRangeArrayMessage(ByteBuffer buffer) {
		super(buffer);

		assert buffer != null;

		int count;
		int i;
		int j;
		// Keys are read before hashes to match toBytes; a zero presence byte leaves the array
		// null, which differs from an empty array (flag 1, count 0).
		if (buffer.get() != 0) {
			// A negative count, or one larger than the bytes remaining, throws
			// BufferUnderflowException before allocation; for example, a count of 1000 with 12
			// bytes left fails here.
			count = checkedLength(Codec2.readInt(buffer), buffer);
			this.elementKeys = new ElementKey[count];

			for (i = 0; i < count; ++i) {
				this.elementKeys[i] = ElementKey.read(buffer);
			}
		} else {
			this.elementKeys = null;
		}

		// The hash array follows the same presence, count and entries pattern, checked by the same
		// bound.
		if (buffer.get() != 0) {
			count = checkedLength(Codec2.readInt(buffer), buffer);
			this.fragmentHashes = new PartialKey[count];

			for (j = 0; j < count; ++j) {
				this.fragmentHashes[j] = PartialKey.read(buffer);
			}
		} else {
			this.fragmentHashes = null;
		}

		// The value is read only after both arrays, as the last field of the message.
		this.value = Codec2.readLong(buffer);
	}

	/**
	 * Rejects counts below zero or above the number of bytes still in the buffer, and otherwise
	 * returns the count unchanged.
	 */
	private static int checkedLength(int length, ByteBuffer buffer) {
		if (length < 0 || length > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		return length;
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;

		if (this.elementKeys != null) {
			buffer.put((byte) 1);
			Codec2.writeInt(this.elementKeys.length, buffer);
			ElementKey[] keys;
			int keyCount = (keys = this.elementKeys).length;

			for (int i = 0; i < keyCount; ++i) {
				ElementKey key = keys[i];
				key.toBytes(buffer);
			}
		} else {
			buffer.put((byte) 0);
		}

		// The hashes are written after the keys so that the reading constructor finds them in the
		// same place.
		if (this.fragmentHashes != null) {
			buffer.put((byte) 1);
			Codec2.writeInt(this.fragmentHashes.length, buffer);
			PartialKey[] hashes;
			int hashCount = (hashes = this.fragmentHashes).length;

			for (int i = 0; i < hashCount; ++i) {
				PartialKey hash = hashes[i];
				hash.toBytes(buffer);
			}
		} else {
			buffer.put((byte) 0);
		}

		// The long value closes the message and is always written, even when both arrays are null.
		Codec2.writeLong(this.value, buffer);
	}

	/**
	 * Lists the keys and then the hashes, each under a header with its length, skipping a null
	 * array entirely, and ends with the value.
	 */
	public String toString() {
		String res = super.toString();
		if (this.elementKeys != null) {
			res = res + "\t\tElementKey[" + this.elementKeys.length + "]:\n";
			ElementKey[] keys;
			int keyCount = (keys = this.elementKeys).length;

			for (int i = 0; i < keyCount; ++i) {
				ElementKey key = keys[i];
				res = res + "\t\t\tvar4: " + key + "\n";
			}
		}

		if (this.fragmentHashes != null) {
			res = res + "\t\tFragmentHash[" + this.fragmentHashes.length + "]:\n";
			PartialKey[] hashes;
			int hashCount = (hashes = this.fragmentHashes).length;

			for (int i = 0; i < hashCount; ++i) {
				PartialKey hash = hashes[i];
				res = res + "\t\t\tvar5: " + hash + "\n";
			}
		}

		res = res + "\t\tlong1: " + this.value + "\n";
		return res;
	}
}
