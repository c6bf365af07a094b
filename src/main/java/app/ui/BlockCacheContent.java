/*
 * Serves reads of one ContentRef, either from a local file registered in the host's resource pool
 * or through a ChunkReader opened lazily on the ExtendedBlobCache. A read tries the local block
 * first. Otherwise it waits while the worker pool is paused and the content is incomplete, then
 * loops on the reader until the request is filled or its deadline passes. Completeness comes from
 * getRatio, which caches the cache's ratio and recomputes it only when the cache's entry count
 * changes or getReader resets the version.
 */
package app.ui;
import java.io.IOException;

import java.io.File;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

/**
 * Content read from the block cache, or from a local source file if the resource pool has one.
 * While the downloads are paused, a read of a content not all here waits.
 */
public class BlockCacheContent extends Content {

	private ExtendedBlobCache fileStore;
	private ChunkReader reader;
	/**
	 * Entry count seen at the last ratio computation; -1 forces getRatio to recompute.
	 */
	private int lastVersion = -1;
	private double cachedRatio;
	/**
	 * Set on the first resource-pool lookup so that a miss is not looked up again on later calls.
	 */
	private boolean loadAttempted;
	private ExternalSource localBlock;

	public BlockCacheContent(ExtendedBlobCache fileStore, ContentRef ref) {
		super(ref);
		this.fileStore = fileStore;
	}

	@Override
	@SneakyThrows
	public final int read(ReadStream[] out, KeyPair pk, Key2 key, final byte[] buf, long pos,
			      int off, int len, int timeoutMillis, boolean urgent)  {
		ExternalSource localBlock = getLocalBlock();
		// A present local block serves the whole request in one call, so len is returned and the
		// reader is never opened.
		if (localBlock != null && localBlock.isPresent()) {
			localBlock.read(buf, pos, off, len);
			return len;
		}
		// blocks not here yet wait while the user paused the downloads (the dock menu, the downloads window)
		while (Services2.getHost().getWorkerPool().isPaused() && !isComplete())
			Thread.sleep(500);
		final TimingSamples t = new TimingSamples(3);		
		int delta = 0;
		try {
			final ChunkReader source = getReader();
			int res = 0;
			// Each reader call gets only the time left until this deadline; with timeoutMillis
			// 1000 and 300 ms already spent, it gets 700.
			long endTime = Clock.now() + timeoutMillis;
			while (true) {
				if (len <= 0) {
					return res;
				}
				long now = Clock.now();
				if (now >= endTime) {
					break;
				}		
				int pRead = source.read(key, pos, buf, off, len, urgent ?
								RequestPriority.ASAP : RequestPriority.SOMEWHEN,
						endTime - now);
				off += pRead;
				pos += pRead;
				len -= pRead;
				res += pRead;
				// delta lets the finally block recover the start position: after a 300-byte read
				// from 1000, pos is 1300 and 1300 - 300 logs 1000.
				delta = res;
			}
			// A partial read counts as success; only a read of zero bytes becomes a
			// TimeoutException, which SneakyThrows lets escape undeclared.
			if (res > 0) {
				log.info("timeout after " + res + " while reading from " + getTarget());
				return res;
			} else {
				log.info("timeout after while reading from " + getTarget());
				throw new TimeoutException();
			}
		} finally {
			t.recordEvent("Served from " + (pos - delta) + ", len: " + delta);
		}
	}	
		
	public void setFile(File file) throws IOException {
		// The stored block replaces any found earlier, and getLocalBlock returns it without a new
		// lookup.
		localBlock = Services2.getHost().getResourcePool().store(getTarget().getKey(), file);
	}
	
	private ExternalSource getLocalBlock() {
		if (localBlock == null && !loadAttempted) {
			loadAttempted = true;
			localBlock = Services2.getHost().getResourcePool().find(getTarget().getKey());
		}
		return localBlock;
	}

	private synchronized ChunkReader getReader() {
		if (reader == null)
			reader = fileStore.openReader(getTarget().toKey());
		// Resetting the version makes the next getRatio ask the cache again.
		lastVersion = -1;
		return reader;
	}
	
	public ContentRef getTarget() {
		return (ContentRef) super.getSource();
	}

	@Override
	public ReadStream readAt(long seqNr, KeyPair... pair) {
		throw new RuntimeException("considerUpload not supported");
	}

	
	@Override
	protected String getTypeName() {
		return "Block cache";
	}

	@Override
	public ReadStream readFrom(KeyPair pair, long pos) {
		getReader().prefetch(0);
		return null;
	}

	public long getLength() {
		return getTarget().getEncodedSize();
	}

	@Override
	public void onRelease() {
	}
	
	@Override
	public double getRatio() {
		// Any local block makes the content count as fully stored.
		if (getLocalBlock() != null) 
			return 1d;
		
		int currentVersion = fileStore.getEntryCount();
		if (currentVersion != lastVersion) {
			lastVersion = currentVersion;
			cachedRatio = fileStore.ratioOf(getTarget().getBaseKey());
		}
		return cachedRatio;
	}

	@Override
	public boolean isComplete() {
		return getRatio() == 1d;
	}

	@Override
	public boolean isRemote() {
		return false;
	}

	@Override
	public void open() {}

	@Override
	public void close() {}

	@Override
	public long getStoredSize() {
		// The product is truncated: a ratio of 0.5 and a length of 1001 give 500.
		return (long)(getRatio() * getLength());
	}

	@Override
	public long skip(long pos) {
		throw new AppRuntimeException2();
	}

	@Override
	public void fetch(ServiceHost host, CancelListener2 listener) {
		host.getExecutor().submit(new ForwardingHandler(this, listener), getTarget().toKey());
	}

	@Override
	public void consider(ConsiderCallback list, KeyPair pair) {
		throw new AppRuntimeException2();
		
	}

	@Override
	public Content2 getSource() {
		return getTarget();
	}
}
