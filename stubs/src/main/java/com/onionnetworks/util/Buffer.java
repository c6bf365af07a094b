// A small working replacement for the FEC library's packet buffer: a window on a byte array.
package com.onionnetworks.util;

/** A packet: len bytes of b starting at off. The coders read and write through it in place. */
public class Buffer {
	public byte[] b;
	public int off;
	public int len;

	public Buffer(int len) {
		this(new byte[len]);
	}

	public Buffer(byte[] b) {
		this(b, 0, b.length);
	}

	public Buffer(byte[] b, int off, int len) {
		if (b == null) {
			throw new NullPointerException("b");
		}
		if (off < 0 || len < 0 || off + len > b.length) {
			throw new IndexOutOfBoundsException("off=" + off + ", len=" + len + ", length=" + b.length);
		}
		this.b = b;
		this.off = off;
		this.len = len;
	}

	/** A copy of the window's bytes. */
	public byte[] getBytes() {
		byte[] copy = new byte[len];
		System.arraycopy(b, off, copy, 0, len);
		return copy;
	}

	@Override
	public String toString() {
		return "Buffer[off=" + off + ", len=" + len + "]";
	}
}
