package app.ui;

import java.nio.ByteBuffer;

/**
 * A message digest over byte buffers (SHA-256 here). consume writes the digest and starts over;
 * writeAt writes the digest hashed again until the given number of rounds is reached, for
 * stretching keys. dispose frees what the digest holds; it is not used afterwards.
 */
public abstract class AbstractDigest {

	private boolean disposed;

	public void update(ByteBuffer data) {
		updateImpl(data);
	}

	public int getLength() {
		return getDigestSizeImpl();
	}

	public int consume(ByteBuffer out) {
		return doFinalImpl(out);
	}

	public void writeAt(int rounds, ByteBuffer out) {
		generateBlocks(rounds, out);
	}

	public synchronized void dispose() {
		if (!disposed) {
			disposed = true;
			disposeImpl();
		}
	}

	/** Writes the digest to buffer and resets; returns the number of bytes written. */
	protected abstract int doFinalImpl(ByteBuffer buffer);

	protected abstract int getDigestSizeImpl();

	protected abstract void updateImpl(ByteBuffer data);

	protected abstract void disposeImpl();

	/** Writes the digest after blockCount rounds of hashing to buffer and resets. */
	protected abstract void generateBlocks(int blockCount, ByteBuffer buffer);
}
