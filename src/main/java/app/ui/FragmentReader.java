/*
 * Serves a stored fragment as 1024-byte packets through a window of up to 65536 bytes loaded with
 * FragmentCache.readFragment. readPacket turns the chunk id into the byte position chunkId * 1024,
 * makes sure the window covers that packet, and builds a DataBlock over the window at the relative
 * position. For example, chunk 70 is at position 71680; with a window starting at 65536, the block
 * begins 6144 bytes into the window.
 */
package app.ui;

import java.io.IOException;

import lombok.SneakyThrows;

public class FragmentReader extends DataSource {

	private final int cacheSize = 65536;
	private final PartialKey ref;
	private byte[] window;
	private int windowStart;
	private final int length;
	private final FragmentCache cache;

	public FragmentReader(PartialKey ref, int length, FragmentCache cache) {
		this.ref = ref;
		this.length = length;
		this.cache = cache;
		this.windowStart = 0;
		this.window = new byte[0];
	}

	public void ensureWindow(int filePosition, int size) throws CacheException2 {
		assert size < cacheSize;
		// A reload happens when the request starts before the window or ends past it. The empty
		// window set in the constructor forces a load on the first read.
		if (filePosition < windowStart
				|| filePosition + size > windowStart + window.length)
			loadWindow(filePosition);
		assert filePosition + size <= windowStart + window.length;
	}

	private void loadWindow(int filePosition) throws CacheException2 {
		// The window is capped by the bytes left, so a fragment of 100000 bytes read at 65536
		// loads 34464 bytes.
		int size = Math.min(getRemaining(filePosition), cacheSize);
		this.windowStart = filePosition;
		this.window = cache.readFragment(ref, filePosition, size);

	}

	public int getRemaining(int filePosition) {
		return length - filePosition;
	}

	/**
	 * @see app.ui.DataSource#getTotalSize()
	 */
	@Override
	public int getTotalSize() {
		return length;
	}

	/**
	 * Read block
	 * 
	 * @return a newly created Block
	 * @throws IOException
	 */
	@Override
	@SneakyThrows
	public DataBlock readPacket(int chunkId, LocalReference mq, int version) {
		try {
			int filePosition = chunkId * 1024;
			ensureWindow(filePosition,
					Math.min(1024, getRemaining(filePosition)));
			filePosition -= this.windowStart;
			assert this.window.length - filePosition > 0;
			assert filePosition >= 0;
			return new DataBlock(this.window, filePosition, chunkId, mq,
					version);
		} catch (CacheException2 e) {
			// The cache error becomes the cause of an IOException, which SneakyThrows lets escape
			// the undeclared signature.
			IOException exception = new IOException();
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * @see app.ui.DataSource#getPacketCount()
	 */
	@Override
	public int getPacketCount() {
		return DataBlock.blockCount(this.length);
	}

	/**
	 * @see app.ui.DataSource#release(int)
	 */
	@Override
	public void release(int id) {
		// nothing to do
	}
}
