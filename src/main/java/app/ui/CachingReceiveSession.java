/*
 * Receives an entry like its parent ReceiveSession and also copies the data into a FragmentStore
 * as it arrives. getLength reserves room in the store, and digestBuffers writes each hashed window
 * at a running offset. finish deletes the stored fragment when the integrity check fails, and
 * calls evict only when the bytes written equal the expected length. A general CacheException2 is
 * swallowed so the transfer goes on, while key, miss, limit and full errors are wrapped in
 * StoreException2. Permission messages are checked against this session's target address.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CachingReceiveSession extends ReceiveSession {

	private Address target;
	private FragmentStore fragmentStore;
	/**
	 * Bytes written to the store so far. The next write starts here, and finish compares it with
	 * the expected length.
	 */
	private int offset;

	public CachingReceiveSession(PartialKey ref, Address peer, Address target, FragmentStore store) {
		super(ref, peer);
		this.offset = 0;
		this.target = target;
		this.fragmentStore = store;
	}

	@Override
	public int getLength(int lenParam) {
		// The parent creates the block buffer and counts the blocks; that count is returned even
		// if the reservation fails.
		int blockCount = super.getLength(lenParam);
		try {
			this.fragmentStore.reserve(this.ref, lenParam);
		} catch (CacheException2 e) {
			// ignored
		} catch (CacheKeyException e) {
			throw new StoreException2(e);
		} catch (CacheMissException e) {
			throw new StoreException2(e);
		}
		return blockCount;
	}

	/**
	 * 
	 * @see app.ui.ReceiveSession#digestBuffers(java.nio.ByteBuffer[])
	 */
	@Override
	protected void digestBuffers(ByteBuffer[] data) {
		try {
			super.digestBuffers(data);
			// The data is hashed first and then stored. writeFragment returns the bytes it wrote,
			// so two 1024-byte buffers move the offset forward by 2048.
			this.offset += this.fragmentStore.writeFragment(this.ref, this.offset, data);
		} catch (CacheKeyException e) {
			throw new StoreException2(e);
		} catch (CacheException2 e) {
			// no need to abort 
		} catch (CacheMissException e) {
			throw new StoreException2(e);
		} catch (CacheLimitException e) {
			throw new StoreException2(e);
		} catch (CacheFullException e) {
			throw new StoreException2(e);
		}
	}

	/**
	 * @see app.ui.ReceiveSession#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * @see app.ui.ReceiveSession#finish()
	 */
	@Override
	public void finish() throws PrefixMismatchException {
		try {
			try {
				super.finish();
			} catch (PrefixMismatchException e) {
				// A failed integrity check removes the partly written fragment before rethrowing,
				// so the unverified bytes are dropped from the store.
				this.fragmentStore.deleteFragment(this.ref);
				throw e;
			}
			// If a swallowed CacheException2 skipped a write, offset stays short of the expected
			// length and the entry is not completed.
			if (this.offset == getExpectedLength())
				this.fragmentStore.evict(this.ref);
		} catch (CacheMissException e) {
			throw new StoreException2(e);
		} catch (CacheKeyException e) {
			throw new StoreException2(e);
		} catch (CacheException2 e) {
			// no need to abort.
		} catch (CacheFullException e) {
			throw new StoreException2(e);
		}
	}

	@Override
	protected void handleMessage(Permission2 message, Address peer, PartialKey key) throws ChunkException {
		// The message is checked against the sending peer, the key and this session's target, and
		// a failed check surfaces as ChunkException.
		message.verify(peer, key, this.target);
	}

	/**
	 * @see app.ui.ChunkRequester#onStop()
	 */
	@Override
	public void onStop() {
	}

}
