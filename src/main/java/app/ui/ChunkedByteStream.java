package app.ui;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Grows by adding chunks instead of copying old data; toByteArray joins the chunks in order.
 */
public class ChunkedByteStream extends OutputStream {
	/** All the buffers allocated so far. */
	private List	buffers			= new ArrayList();
	/** The current buffer to write to. */
	private byte	currentBuffer[];
	/** Total size of all buffers before the current one */
	private int	bufferBase;
	private int	bufferIndex;
	/**
	 * The total number of bytes written to this byte array output stream.
	 */
	private int	count;

	/**
	 * Creates a new byte array output stream. The buffer capacity is initially 1024 bytes, though its size increases if
	 * necessary.
	 */
	public ChunkedByteStream() {
		this(1024);
	}

	/**
	 * Creates a new byte array output stream, with a buffer capacity of the specified size, in bytes.
	 * 
	 * @param size
	 *            the initial size.
	 * @exception IllegalArgumentException
	 *                if size is negative.
	 */
	public ChunkedByteStream(final int size) {
		if (size < 0) {
			throw new IllegalArgumentException("Negative initial size: " + size);
		}
		// Size 0 is allowed; the first write then adds a chunk large enough for it.
		allocateBuffer(size);
	}

	private byte[] getBuffer(final int idx) {
		return (byte[]) this.buffers.get(idx);
	}
	/**
	 * The first branch runs only when chunks exist beyond the current one.
	 */
	private void allocateBuffer(final int len) {
		// move on to an already allocated buffer if there is one
		if (this.bufferIndex < this.buffers.size() - 1) {
			this.bufferBase += this.currentBuffer.length;
			++this.bufferIndex;
			this.currentBuffer = getBuffer(this.bufferIndex);
		} else {
			// otherwise allocate a new one
			int bytesToAllocate;
			if (this.currentBuffer == null) {
				bytesToAllocate = len;
				this.bufferBase = 0;
			} else {
				// At least doubles, and also covers the requested total minus bytes before the
				// current chunk. For example, a first chunk of 100 and a 250-byte write allocates
				// 250.
				bytesToAllocate = Math.max(this.currentBuffer.length << 1, len - this.bufferBase);
				this.bufferBase += this.currentBuffer.length;
			}
			++this.bufferIndex;
			this.currentBuffer = new byte[bytesToAllocate];
			this.buffers.add(this.currentBuffer);
		}
	}

	/**
	 * Writes len bytes from the specified array, starting at off, to this ChunkedByteStream.
	 * 
	 * @param b
	 *            the data.
	 * @param off
	 *            the start offset in the data.
	 * @param len
	 *            the number of bytes to write.
	 */
	@Override
	public synchronized void write(final byte b[], final int off, final int len) {
		// off + len < 0 catches int overflow of the sum.
		if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}
		final int newcount = this.count + len;
		int remaining = len;
		// This is the write position inside the current chunk.
		int inBufferPos = this.count - this.bufferBase;
		while (remaining > 0) {
			final int part = Math.min(remaining, this.currentBuffer.length - inBufferPos);
			// off + len - remaining is the next source byte not yet copied.
			System.arraycopy(b, off + len - remaining, this.currentBuffer, inBufferPos, part);
			remaining = remaining - part;
			if (remaining > 0) {
				allocateBuffer(newcount);
				inBufferPos = 0;
			}
		}
		// count changes only after every byte is copied.
		this.count = newcount;
	}

	/**
	 * Writes the specified byte to this ChunkedByteStream.
	 * 
	 * @param b
	 *            the byte to be written.
	 */
	@Override
	public synchronized void write(final int b) {
		write(new byte[] {(byte) b}, 0, 1);
	}

	/**
	 * Does nothing; writes still succeed after close.
	 */
	@Override
	public void close() {

	}

	/**
	 * Creates a newly allocated byte array. Its size is the current size of this output stream and the valid contents of
	 * the buffer have been copied into it.
	 * 
	 * @return the current contents of this output stream, as a byte array.
	 */
	public synchronized byte toByteArray()[] {
		int tmpcount = this.count;
		int lastCopyIndex = 0;
		final byte[] ret = new byte[this.count];
		for (int i = 0; i < this.buffers.size(); i++) {
			final byte[] b = getBuffer(i);
			// Copies only the used part of the last chunk. For example, count 130 with chunks of
			// 100 and 200 copies 100, then 30.
			final int toCopy = Math.min(b.length, tmpcount);
			System.arraycopy(b, 0, ret, lastCopyIndex, toCopy);
			lastCopyIndex += toCopy;
			tmpcount -= toCopy;
			if (tmpcount == 0) {
				break;
			}
		}
		return ret;
	}

	/**
	 * Converts the buffer's contents into a string, using the platform's default character encoding.
	 * 
	 * @return String translated from the buffer's contents.
	 */
	@Override
	public String toString() {
		return new String(toByteArray());
	}

}
