/*
 * Keeps received fragments in a FragmentDatabase that run opens lazily; the constructor hands run
 * to OverdueWatcher with a 30-minute period. All access goes through getDb, which refuses while
 * the database is missing, closed or marked with an error. Every CacheMissException passes through
 * handleError, which records the error, closes the database and schedules a reopen after 300000
 * ms, so one failure disables the cache until run succeeds again. Small entries are returned
 * whole; larger ones are read in windows by FragmentReader through readFragment. dispose sets a
 * flag under the shared lock so that later run calls do nothing.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentCache implements Runnable, FragmentStore {

	/** Caching uses static locks to protect cache opening/deletion */
	public static final Object LOCK = new Object();
	private final StateStore context;
	private static final Logger log = LoggerFactory.getLogger(FragmentCache.class);
	private FragmentDatabase fragmentDb;
	/**
	 * Set by handleError and cleared only when run opens the database successfully; while it is
	 * set, getDb throws.
	 */
	private CacheMissException lastError;
	private boolean disposed;

	public FragmentCache(final StateStore context) {
		this.context = context;
		this.disposed = false;
		// run is scheduled from the constructor, so the database opens on the watcher and not on
		// the caller's thread.
		OverdueWatcher.INSTANCE.schedule(0, 30 * 60 * 1000, this);
	}

	private FragmentDatabase getDb() throws CacheException2 {
		final FragmentDatabase db = this.fragmentDb;
		// Reading the field once keeps the checks and the return on the same instance, even if run
		// replaces the database in the meantime.
		if (db == null || this.lastError != null || db.isClosed())
			throw new CacheException2(this.lastError);
		return db;
	}

	/**
	 * @see app.ui.FragmentStore#reserve(PartialKey, int)
	 */
	@Override
	public void reserve(final PartialKey s, final int length) throws CacheException2, CacheKeyException {
		try {
			getDb().reserve(s.getKey(), length);
		} catch (final CacheMissException e) {
			throw handleError(e);
		}
	}

	/**
	 * @see app.ui.FragmentStore#writeFragment(PartialKey, int,
	 *      java.nio.ByteBuffer[])
	 */
	@Override
	public int writeFragment(final PartialKey s, final int offset, final ByteBuffer[] data) throws CacheException2, CacheFullException, CacheKeyException {
		try {
			// All buffers are flattened into one array, so the returned length is the exact byte
			// count the caller adds to its offset.
			final byte[] bytes = Buffers.toByteArray(data);
			getDb().writeChunk(s.getKey(), offset, bytes, 0, bytes.length);
			return bytes.length;
		} catch (final CacheMissException e) {
			throw handleError(e);
		}
	}

	/**
	 * @see app.ui.FragmentStore#evict(PartialKey)
	 */
	@Override
	public void evict(final PartialKey s) throws CacheException2, CacheFullException, CacheKeyException {
		try {
			getDb().complete(s.getKey());
		} catch (final CacheMissException e) {
			throw handleError(e);
		}
	}

	public boolean hasFragment(final PartialKey s) throws CacheException2 {
		try {
			return getDb().contains(s.getKey());
		} catch (final CacheMissException e) {
			throw handleError(e);
		} catch (final CacheKeyException e) {
			throw new StoreException2(e);
		}
	}

	/**
	 * The wrapped exception is returned rather than thrown, so callers write throw handleError(e).
	 * After this, getDb fails until the reopen scheduled 300000 ms (five minutes) later succeeds.
	 */
	private CacheException2 handleError(final CacheMissException e) {
		this.lastError = e;
		this.fragmentDb.close();
		OverdueWatcher.INSTANCE.scheduleDelayed(300000, this);
		return new CacheException2(e);
	}

	/**
	 * Loads cache lazily.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		synchronized (LOCK) {
			if (this.disposed) {
				return;
			}
			if (this.fragmentDb == null || this.fragmentDb.isClosed()) {
				try {
					this.fragmentDb = new FragmentDatabase(new DataErrorHandler(), this.context.getIndex().getFragmentsDir(),
							"Fragments", new ByteArrayCodec(), new ByteArrayCodec(),
							100000000L, true);
					// lastError is reset only after a successful open, so a failed open leaves
					// getDb refusing access.
					this.fragmentDb.setAutoCommit(false);
					this.lastError = null;
				} catch (final CacheMissException e) {
					// A failed open is retried after 300000 ms. An interrupt restores the thread's
					// flag and does not reschedule.
					log.warn("Could not open fragments database", e);
					OverdueWatcher.INSTANCE.scheduleDelayed(300000, this);
				} catch (final InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	public DataSource getFragment(final PartialKey s) throws CacheException2 {
		try {
			FragmentDatabase db = getDb();
			int length = db.lengthOf(s.getKey());
			// A length of zero or less means there is no usable entry and is reported as null.
			if (length <= 0)
				return null;
			// Inline entries are returned whole after their short hash is checked against the
			// key's prefix; a mismatch becomes a null result below. Other entries are read lazily
			// by FragmentReader.
			if (db.isInline(s.getKey())) {
				byte[] data = (byte[]) db.get(s.getKey());
				s.checkPrefix(HashDigest.computeShortHash(data));
				return new ByteArraySource(data);

			}
			return new FragmentReader(s, length, this);
		} catch (CacheMissException e) {
			throw handleError(e);
		} catch (CacheKeyException e) {
			throw new StoreException2(e);
		} catch (PrefixMismatchException e) {
			return null;
		}
	}

	/**
	 * @return a chunk of data
	 */
	@SneakyThrows
	public byte[] readFragment(PartialKey ref, int position, int size) throws CacheException2 {
		try {
			byte[] data = getDb().readRange(ref.getKey(), position, size);
			// SneakyThrows lets this checked IOException escape although the method does not
			// declare it.
			if (data == null)
				throw new IOException("fragment " + ref + " not found");
			return data;
		} catch (CacheMissException e) {
			throw handleError(e);
		} catch (CacheKeyException e) {
			throw new StoreException2(e);
		}
	}

	@SneakyThrows
	public long getUsedSize() throws CacheException2 {
		return this.getDb().getSize();
	}

	public long getMaxSize() {
		return this.context.getWriter().getCacheSettings().getCacheSize();
	}

	public boolean isFull() throws CacheException, CacheException2 {
		if (this.getUsedSize() < this.getMaxSize())
			return true;
		return false;
	}

	/**
	 * Delete fragment immediately from database
	 * 
	 */
	public void deleteFragment(final PartialKey s) throws CacheException2 {
		try {
			getDb().remove(s.getKey());
		} catch (final CacheMissException e) {
			throw handleError(e);
		} catch (final CacheKeyException e) {
			throw new StoreException2(e);
		}
	}

	/**
	 * dispose database
	 * 
	 */
	public void dispose() {
		// Setting disposed under LOCK stops any later run from reopening the database. If getDb
		// already refuses access, close is skipped without error.
		synchronized (LOCK) {
			this.disposed = true;
			try {
				this.getDb().close();
			} catch (final CacheException2 e) {
			}
		}
	}

	/**
	 * 
	 * @return lastError Exception
	 */
	public Exception getLastError() {
		return this.lastError;
	}

	/**
	 * The number of fragments held in the database, counted by visiting its entries.
	 */
	public int countFragments() throws CacheException2 {
		// A one-element array lets the anonymous visitor raise a count that this method reads
		// after the visit.
		final int[] count = new int[1];
		getDb().visitEntries(new EntryVisitor() {
			public void accept(Object key, Object value) {
				count[0]++;
			}
		});
		return count[0];
	}
}
