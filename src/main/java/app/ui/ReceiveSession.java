/*
 * Abstract receiver for one keyed entry. getLength must be called first: it creates the
 * BlockBuffer and returns the block count plus one, because offset 0 carries a permission envelope
 * rather than data. deliver sends offset 0 through Envelope2 to the subclass's handleMessage,
 * stores other packets, and hashes each full window as it forms. finish hashes the remaining
 * windows, compares the short hash with the key's prefix and throws PrefixMismatchException on a
 * mismatch; the digest is disposed either way. onStart also disposes the digest, after which
 * digestBuffers skips hashing.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ReceiveSession implements ChunkRequester {
	private static final Logger log = LoggerFactory
			.getLogger(ReceiveSession.class);

	protected final PartialKey ref;

	/**
	 * Created by getLength; deliver and finish depend on it.
	 */
	private BlockBuffer chunks;

	private final Address peer;

	/**
	 * Becomes null after onStart or finish, which digestBuffers checks for.
	 */
	private HashDigest digest;

	private long startTime;

	protected ReceiveSession(PartialKey ref, Address peer) {
		this.startTime = Clock.now();
		this.ref = ref;
		this.peer = peer;
		this.digest = new HashDigest(PartialKey.headerBytes);
	}

	protected int getExpectedLength() throws CacheKeyException {
		return this.chunks.getTotalLen();
	}

	/**
	 * @see app.ui.ChunkRequester#deliver(Address, int,
	 *      ByteBuffer)
	 */
	@Override
	public final void deliver(Address origin, int offset, ByteBuffer data)
			throws ChunkException {
		processChunk(origin, offset, data);
		// Data is hashed one full window at a time, in the order the windows are taken.
		if (this.chunks.hasFullWindow())
			digestBuffers(this.chunks.takeWindow());
	}

	protected void digestBuffers(ByteBuffer[] data) {
		HashDigest activeDigest = this.digest;
		if (activeDigest != null) {
			for (ByteBuffer b : data)
				if (b != null)
					activeDigest.update(b.slice());
		}
	}

	/**
	 * @throws ChunkException
	 */
	protected void processChunk(Address origin, int offset, ByteBuffer data)
			throws ChunkException {
		// Offset 0 is the envelope; data packet n goes into block n-1, so offset 3 lands in block
		// 2.
		if (offset == 0) {
			Envelope2 op = new Envelope2(data);
			Permission2 payload = op.getPayload();
			handleMessage(payload, this.peer, this.ref);
		} else
			this.chunks.put(offset - 1, data);
	}

	protected abstract void handleMessage(Permission2 message, Address source,
			PartialKey key) throws ChunkException;

	/**
	 * @see app.ui.ChunkRequester#getLength(int)
	 */
	@Override
	public int getLength(int lenParam) {
		this.chunks = new BlockBuffer(lenParam);
		// One extra packet is counted for the envelope: 3 data blocks means 4 packets are
		// expected.
		return this.chunks.getBlockCount() + 1;
	}

	/**
	 * @see app.ui.ChunkRequester#onError(Object)
	 */
	@Override
	public void onError(Object target) {
	}

	/**
	 * 
	 * @see app.ui.ChunkRequester#onStart()
	 */
	@Override
	public void onStart() {
		this.digest.dispose();
		this.digest = null;
	}

	/**
	 * 
	 * @see app.ui.ChunkRequester#finish()
	 */
	@Override
	public void finish() throws PrefixMismatchException {
		try {
			// feed remaining data buffers to digest
			while (this.chunks.hasFullWindow())
				digestBuffers(this.chunks.takeWindow());
			Prefix hash = this.digest.digestAsShortHash();
			if (!hash.equals(this.ref.getPrefix())) {
				log.info("aborting receive: integrity check failed for "
						+ this.ref);
				throw new PrefixMismatchException(hash, this.ref.getPrefix());
			}
			log.info("Received an entry of size {} in {} ms",
					this.chunks.getTotalLen(), Clock.now()
							- this.startTime);
		} finally {
			// Disposing in finally frees the digest whether the check passes or throws.
			this.digest.dispose();
			this.digest = null;
		}
	}
}
