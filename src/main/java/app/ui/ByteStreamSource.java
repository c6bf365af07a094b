/*
 * Base for content kept in a local file handle obtained from a DiskCache2 factory. The handle is
 * held through a weak reference and is refreshed from the factory whenever it is cleared or no
 * longer valid, with lock guarding that cache and openHandle. At most one upload (primary) and one
 * download (secondary) job is held, and onTransferResult empties the matching slot once a job is
 * done. read, skip and close work on the cached handle and assert that it is open, so open must
 * come first. Missing data is fetched through the subclass's createJob.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeoutException;

public abstract class ByteStreamSource extends Content implements
		TransferProgressListener {

	protected final DiskCache2 factory;
	/**
	 * Weak so a cache entry no one uses can be collected; getHandle and getOrCreateHandle rebuild
	 * it on demand.
	 */
	private WeakReference cachedHandle;
	/**
	 * Guards the handle cache, openHandle and writeData. It is separate from the object monitor
	 * taken by synchronized methods such as abort.
	 */
	private final Object lock = new Object();
	/** the upload job, if any */
	private ReadStream primaryJob;
	/** the download job, if any */
	private ReadStream secondaryJob;
	/** the handle opened by {@link #open()} */
	private LocalFile openHandle;

	public ByteStreamSource(DiskCache2 factory,
			final SizedContent content) {
		super(content);
		this.factory = factory;
	}

	public SizedContent getContent() {
		return (SizedContent) super.getSource();
	}

	@Override
  public ReadStream readFrom(KeyPair source, long position) throws UnavailableException, ConcurrencyLimitException {
    return requestJob(source, position, false);
  }
	
	public abstract ReadStream requestJob(KeyPair source, long position, boolean partial) throws UnavailableException;

	public final ReadStream getPrimaryJob() {
		return primaryJob;
	}

	public final ReadStream getSecondaryJob() {
		return secondaryJob;
	}

	protected void attachPrimaryJob(ReadStream job) {
		primaryJob = job;
		job.addListener(this);
	}

	protected void attachSecondaryJob(ReadStream job) {
		secondaryJob = job;
		job.addListener(this);
	}

	/**
	 * On InvalidFileException the work is repeated once, so getOrCreateHandle can replace the stale
	 * handle with a fresh one. A second InvalidFileException is passed to the caller.
	 */
	public void writeData(ExternalSource source, PatchSource patch) {
		// Held across both attempts so a handle lookup by another thread cannot interleave with
		// the adoption.
		synchronized (lock) {
			try {
				LocalFile handle = getOrCreateHandle();
				handle.adopt(source, patch, false);
				handle.setNeeded(true, true);
			} catch (InvalidFileException e) {
				// retry once with a fresh handle
				try {
					LocalFile handle = getOrCreateHandle();
					handle.adopt(source, patch, false);
					handle.setNeeded(true, true);
				} catch (InvalidFileException e2) {
					throw sneakyThrow(e2);
				}
			}
		}
	}

	@Override
	public String getDescription() {
		LocalFile handle = getHandle();
		if (handle == null) {
			return "?"; //$NON-NLS-1$
		} else if (handle.getStoredSize() > 0) {
			return getTypeName();
		} else {
			String path = handle.getPath(null);
			if (path == null) {
				return "??"; //$NON-NLS-1$
			}
			return path;
		}
	}

	public void onTransferProgress(ReadStream job, int byteCount,
			int speedSample) {
		// nothing
	}

	public void onTransferResult(ReadStream job, TransferStatus2 worker,
			ErrorEvent e) {
		// Only a done status clears a slot, and only the slot holding this very job; results for
		// any other job change nothing.
		if (worker.isDone()) {
			if (job == secondaryJob) {
				secondaryJob = null;
			} else if (job == primaryJob) {
				primaryJob = null;
			}
		}
	}

	@Override
	public void onRelease() {
		try {
			LocalFile handle = getHandle();
			if (handle != null) {
				handle.setNeeded(false, false);
			}
		} catch (InvalidFileException e) {
			// ignore
		}
	}

	/**
	 * Returns the cached handle without refreshing it, so it may be null or invalid.
	 */
	public LocalFile getCachedHandle() {
		synchronized (lock) {
			return cachedHandle == null ? null
					: (LocalFile) cachedHandle.get();
		}
	}

	@Override
	public void download(TaskMonitor monitor) throws IOException,
			UnsupportedContentException, FileNotHereException,
			HashMismatchException, TaskAbortException {
		LocalFile handle = getHandle();
		// Only a complete handle can be checked. Inline content is verified through the handle;
		// anything else is unsupported.
		if (handle == null || !handle.isComplete()) {
			throw new FileNotHereException(""); //$NON-NLS-1$
		} else if (getContent().isInline()) {
			handle.verify(monitor);
		} else {
			throw new UnsupportedContentException();
		}
	}

	@Override
	public long getStoredSize() {
		LocalFile handle = getHandle();
		return handle == null ? 0 : handle.getStoredSize();
	}

	@Override
	public String getSubtitle() {
		LocalFile handle = getHandle();
		if (handle == null) {
			return null;
		} else {
			String path = handle.getPath(null);
			if (path == null) {
				return null;
			} else {
				File cre = Settings2.getAccount().getTempDir();
				// Paths inside the account's temp directory are left out of the subtitle.
				if (FileUtil.isParent(cre, new File(path))) {
					return null;
				} else {
					return path;
				}
			}
		}
	}

	public LocalFile getHandle() {
		synchronized (lock) {
			LocalFile handle = cachedHandle == null ? null
					: (LocalFile) cachedHandle.get();
			// A missing or invalid handle is looked up again. A null entry is cached as an empty
			// reference, so the next call asks the factory again.
			if (handle == null || !handle.isValid()) {
				handle = factory.getEntry(getContent());
				cachedHandle = new WeakReference(handle);
			}
			return handle;
		}
	}

	public LocalFile getOrCreateHandle() {
		synchronized (lock) {
			LocalFile handle = cachedHandle == null ? null
					: (LocalFile) cachedHandle.get();
			if (handle == null || !handle.isValid()) {
				handle = factory.getEntry(getContent());
				// Unlike getHandle, this builds a fresh handle through the subclass's createHandle
				// when the factory has no entry.
				if (handle == null) {
					// no existing entry, create a new one
					handle = createHandle(factory);
				}
				cachedHandle = new WeakReference(handle);
			}
			return handle;
		}
	}

	@Override
	public long skip(long n) {
		LocalFile handle = getCachedHandle();
		assert handle != null;
		assert handle.isOpen();
		return handle.getContiguousBytes(n);
	}

	@Override
	public int read(ReadStream[] jobOut, KeyPair source, Key2 key,
			byte[] buffer, long position, int offset, int length,
			int patience, boolean willReturn) {
		try {
			LocalFile handle = getCachedHandle();
			assert handle != null;
			assert handle.isOpen();
			
			ReadStream job = null;
			try {
				// When data is present, a positive short read recurses for the rest: with length
				// 100 and 40 bytes read, reading continues at position+40, offset+40, length 60. A
				// full or zero-byte read instead asks createJob to fetch ahead from
				// position+bytes, ignoring a concurrency limit.
				if (handle.isAvailable(position)) {
					int bytes = handle.read(key, buffer, position,
							offset, length);
					// if it got only part
					if (bytes < length && bytes > 0) {
						// get more until success?
						return bytes + read(jobOut, source, key, buffer, position + bytes,
								offset + bytes, length - bytes, patience,
								willReturn);
					}
					try {
						job = createJob(source, handle, position + bytes, true);
					} catch (ConcurrencyLimitException e) {
						// ignore
					}
					return bytes;
				} else {
					// When the data is not present, a job is started first, then the thread waits
					// up to patience ms for the position.
					job = createJob(source, handle, position, false);
					try {
						long t = Clock.now();
						handle.waitFor(patience, position);
						int bytes = handle.read(key, buffer, position,
								offset, length);
						// time left, corrected for time we waited
						int timeLeft = patience - (int) (Clock.now() - t);
						if (bytes < length) {
							// get more until success?
							bytes += read(jobOut, source, key, buffer,
									position + bytes, offset + bytes, length
											- bytes, timeLeft, willReturn);
						}
						return bytes;
					} catch (WaitTimeoutException e) {
						String msg = "Read request timed out, data not here"
								+ ", patience was: " + patience;
						// When a job exists, the timeout's cause is that job's recorded error
						// rather than the wait timeout.
						if (job == null) {
							throw (TimeoutException) new TimeoutException(msg)
									.initCause(e);
						} else {
							msg = msg
									+ ", download: " + job + ": " + job.getStatus();
							throw (TimeoutException) new TimeoutException(msg)
									.initCause(job.getStatus().getError());
						}
					}
				}
			} finally {
				// The job is reported through jobOut[0] even when the read throws.
				if (job != null && jobOut != null) {
					jobOut[0] = job;
				}
			}
		} catch (Throwable t) {
			// checked exceptions pass through undeclared
			throw sneakyThrow(t);
		}
	}

	/**
	 * Finds or starts a job that fetches data from the given offset.
	 */
	protected abstract ReadStream createJob(KeyPair source,
			LocalFile handle, long offset, boolean willReturn)
			throws ConcurrencyLimitException;

	@Override
	public boolean isRemote() {
		LocalFile handle = getHandle();
		return handle != null && handle.isIdle()
				&& handle.getStoredSize() > 0;
	}

	public abstract LocalFile createHandle(DiskCache2 factory);

	@Override
	public double getRatio() {
		LocalFile handle = getHandle();
		return handle == null ? 0 : handle.getProgress();
	}

	@Override
	public boolean isComplete() {
		LocalFile handle = getHandle();
		return handle != null && handle.isComplete();
	}

	@Override
	public void open() {
		LocalFile handle = getOrCreateHandle();
		handle.open(false);
		synchronized (lock) {
			openHandle = handle;
		}
	}

	@Override
	public void close() throws IOException {
		// openHandle is cleared only once the handle reports itself closed after this close.
		LocalFile handle = getCachedHandle();
		handle.close();
		synchronized (lock) {
			if (!handle.isOpen()) {
				openHandle = null;
			}
		}
	}

	/**
	 * Aborts both jobs.
	 */
	public synchronized void abort() throws NotReadyException {
		// request cancellation from primary job
		ReadStream job = getPrimaryJob();
		// Both jobs are asked to finish as aborted by the user, then the factory is told to update
		// the handle's entry.
		if (job != null) {
			job.finish(StopReason.ABORTED_BY_USER);
		}
		// request cancellation from secondary job
		job = getSecondaryJob();
		if (job != null) {
			job.finish(StopReason.ABORTED_BY_USER);
		}
		factory.updateEntry(getHandle());
	}
	
	public void saveTo(File target, Key2 key) {
		// An IOException from setExternal is rethrown undeclared.
		try {
			LocalFile handle = getOrCreateHandle();
			if (handle != null) {
				handle.setExternal(new ExternalSource(target, key));
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

  @Override
  public Content2 getSource() {
    return getContent();
  }

	/**
	 * Rethrows any Throwable undeclared, since the erased cast to T is never checked.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
