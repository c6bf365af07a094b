/*
 * Reply of type 9 carrying an array of element keys, written as a presence byte, an int count and
 * each key, and handed to an ElementArrayAddListener on dispatch.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementAddArrayMessage extends Reply {
	private ElementKey[] elements;

	public ElementAddArrayMessage(ElementKey[] elements) {
		this.elements = elements;
	}

	public void dispatch(Object o) {
		((ElementArrayAddListener) o).onAdd(this.elements);
	}

	public byte getType() {
		return 9;
	}

	public ElementAddArrayMessage(ByteBuffer buffer) {
		super(buffer);

		assert buffer != null;

		// A zero flag means the array was null when written; any other value is read as present.
		if (buffer.get() != 0) {
			// The count is checked against the remaining bytes before allocating, so a negative
			// count or one larger than what is left throws BufferUnderflowException rather than
			// allocating the array.
			int arraylen = checkedLength(Codec2.readInt(buffer), buffer);
			this.elements = new ElementKey[arraylen];

			for (int i = 0; i < arraylen; ++i) {
				this.elements[i] = ElementKey.read(buffer);
			}
		} else {
			this.elements = null;
		}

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

		// The layout must match the reading constructor: flag 1, count, then keys, or flag 0 alone
		// for a null array; an empty array still writes flag 1 and count 0.
		if (this.elements != null) {
			buffer.put((byte) 1);
			Codec2.writeInt(this.elements.length, buffer);
			ElementKey[] keys;
			int size = (keys = this.elements).length;

			for (int i = 0; i < size; ++i) {
				ElementKey key = keys[i];
				key.toBytes(buffer);
			}
		} else {
			buffer.put((byte) 0);
		}

	}

	public String toString() {
		String res = super.toString();
		if (this.elements != null) {
			res = res + "\t\tElementKey[" + this.elements.length + "]:\n";
			ElementKey[] keys;
			int size = (keys = this.elements).length;

			for (int i = 0; i < size; ++i) {
				ElementKey key = keys[i];
				res = res + "\t\t\tvar2: " + key + "\n";
			}
		}

		return res;
	}
}
