/*
 * Serves reads and local writes of one file's content by layering a write buffer over a base
 * version and falling back to a delegate content for ranges the version does not hold. Reads pick
 * the write buffer when it exists, else the base. They split each request where nextDifference
 * says, serving held ranges from the version and the rest through readBase from the delegate.
 * Writes need the object from getWriteLock, and the first write or truncate creates the buffer;
 * commitWrite diffs it against the delegate, hands the result to the managed file and leaves the
 * content invalid. Status checks ask the delegate to fetch, and awaitStatus blocks until a cancel
 * or error callback sets statusReady.
 */
package app.ui;
import java.util.concurrent.TimeoutException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.GregorianCalendar;
import java.util.Random;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content of a file backed by a delegate content, with a write buffer for local changes.
 */
public class CachedFileContent implements CancelListener2 {

	private final static Logger log = LoggerFactory.getLogger(CachedFileContent.class);
	private final static Random random = new Random();

	private final Content delegate;
	private final ItemRecord source;
	private final KeyPair key;
	/**
	 * Cleared by revalidate and commitWrite and never set again after construction; once false,
	 * checkValid makes open, read, write, truncate and commit throw.
	 */
	private volatile boolean valid;
	/**
	 * Set by every listener callback to release threads blocked in awaitStatus; nothing here
	 * clears it, so later calls to awaitStatus never block.
	 */
	private boolean statusReady;
	/**
	 * Set by onCancelled when a fixup is reported; from then on checkStatus answers true without
	 * asking the delegate.
	 */
	private boolean pinned;

	/**
	 * Created lazily by getWriteLock; checkWriteLock compares the caller's object against it by
	 * identity, so before it exists a null owner passes.
	 */
	private Object writeLock;
	private VersionedFile baseContent;
	/**
	 * Null until the first write or truncate; while set, read, contiguousLength and length see its
	 * content instead of baseContent.
	 */
	private EditableFile writeBuffer;	
	/**
	 * Earliest clock time at which checkStatus may ask the delegate to fetch again; each fetch
	 * pushes it 30000 ahead.
	 */
	private long nextStatusCheck;

	/**
	 * Last byte offset covered by the most recent readFrom, or -1 before any read.
	 */
	private int lastPosition = -1;

	private CachedFileContent(FileElement el, ItemRecord source, VersionedFile baseContent) {
		this.key = el.getRef();
		this.source = source;
		this.delegate = Services2.getHost().resolveCache(this.source.getKey());
		// Without a snapshot, the base version uses the source key's size for both lengths, plus
		// the source date and the element's revision.
		if (baseContent == null) {
			long size = this.source.getKey().getSize();
			this.baseContent = new VersionedFile(size, size, this.source.getDate(), el.getRevision());
		} else {
			this.baseContent = baseContent;
		}
		this.valid = true;
		this.pinned = false;
		this.nextStatusCheck = 1000L;
	}

	public CachedFileContent(FileElement el, ItemRecord source) {
		this(el, source, null);
	}

	/**
	 * Resolves the element's version, local or not, snapshots the element at that version's size,
	 * and wraps an ElementException in an ItemException.
	 */
	public static CachedFileContent create(FileElement el, boolean local)
			throws ItemException, InterruptedException {
		try {
			ItemRecord record = el.resolveVersion(local);
			VersionedFile snapshot = el.snapshot(record.getKey().getSize());
			return new CachedFileContent(el, record, snapshot);
		} catch (ElementException e) {
			throw new ItemException(e);
		}
	}

	/**
	 * Clears valid when the parent's revision is above the base stamp or the parent is deleted;
	 * for example, base stamp 5 and parent revision 6 make it invalid. A content that is already
	 * invalid is left as it is.
	 */
	public void revalidate(FileElement el) {
		// no element: the cache dropped it as a transaction on it failed, so it is read again
		if (el == null) {
			synchronized (this) {
				valid = false;
			}
			return;
		}
		if (valid) {
			try {
				boolean upToDate = ((FileElement) el.getParent()).getRevision() <= baseContent
						.getStamp();
				if (!upToDate) {
					synchronized (this) {
						valid = false;
					}
				}
			} catch (ElementDeletedException e) {
				synchronized (this) {
					valid = false;
				}
			}
		}
	}

	public synchronized void open() {
		checkValid();
		delegate.open();
	}

	public synchronized int read(ReadStream[] cookie, byte[] buf, int off, int max, long pos,
			TraceLog owner, int timeout, boolean highPriority) throws ConcurrencyLimitException, TimeoutException {
		return readFrom(cookie, writeBuffer == null ? baseContent : writeBuffer, buf, off, max,
				pos, owner, timeout, highPriority);
	}

	public synchronized long contiguousLength(long from) {
		return contiguousFrom(writeBuffer == null ? baseContent : writeBuffer, from);
	}

	/**
	 * Counts the bytes readable from `from` with no gap, adding runs recursively. When
	 * nextDifference is 0, the version's run length is added; when it is positive, delegate.skip
	 * gives the run and the count stops there if that run is shorter than the returned value. When
	 * it is negative, only the delegate's run counts. For example, a returned value of 100 with a
	 * delegate run of 40 gives 40.
	 */
	private long contiguousFrom(VersionedFile src, long from) {
		if (from >= src.getFileLength()) {
			return 0;
		} else {
			long next = src.nextDifference(from);
			if (next == 0) {
				long len = src.lengthFrom(from);
				return len + contiguousFrom(src, from + len);
			} else if (next > 0) {
				long len = delegate.skip(from);
				if (len < next) {
					assert len >= 0;
					return len;
				} else {
					return len + contiguousFrom(src, from + len);
				}
			} else {
				return delegate.skip(from);
			}
		}
	}

	/**
	 * Returns 0 at or past the end; otherwise it clamps max to the file end and the buffer space,
	 * so foff 90, max 20 and end 100 give max 10.
	 */
	private synchronized int readFrom(ReadStream[] cookie, VersionedFile src, byte[] buf, int off,
			int max, long foff, TraceLog owner, int timeout, boolean highPriority) {
		try {
			checkValid();
			if (owner != null) {
				owner.note("enter read for " + max + " bytes at " + foff);
			}
			long end = src.getFileLength();
			if (foff + max > end) {
				if (foff >= end) {
					return 0;
				} else {
					max = (int) (end - foff);
				}
			}
			if (off + max > buf.length) {
				max = buf.length - off;
			}
			long next = src.nextDifference(foff);
			if (next == 0) {
				// read from the version directly
				int read = src.read(foff, buf, off, max);
				if (read == max) {
					return max;
				} else {
					return read
							+ readFrom(cookie, src, buf, off + read, max - read, foff + read,
									owner, timeout, highPriority);
				}
			} else if (next > 0) {
				// The read is split at the returned value: the first part is read recursively, and
				// the second gets the timeout less the time the first part took.
				if (next < max) {
					long t1 = Clock.now();
					int read = readFrom(cookie, src, buf, off, (int) next, foff, owner,
							timeout, highPriority);
					long t2 = Clock.now();
					return read
							+ readFrom(cookie, src, buf, off + read, max - read, foff + read,
									owner, timeout - (int) (t2 - t1), highPriority);
				} else {
					// base
					return readBase(cookie, buf, off, max, foff, timeout, highPriority);
				}
			} else {
				// base
				return readBase(cookie, buf, off, max, foff, timeout, highPriority);
			}
		} finally {
			// Runs even after an early return or an exception and uses the clamped max, so it
			// records foff + max - 1, not what was actually read.
			lastPosition = (int) ((foff + max) - 1);
			if (owner != null) {
				owner.note("leave read");
			}
		}
	}

	/**
	 * Reads at most the bytes the delegate's source holds past pos; with size 100, pos 95 and len
	 * 10, it reads 5. At or past that size, it zero-fills len bytes and reports them as read.
	 */
	final int readBase(ReadStream[] cookie, byte[] buf, int off, int len, long pos, int timeout,
			boolean highPriority) {
		int max = (int) Math.min(delegate.getSource().getSize() - pos, len);
		if (max > 0) {
			return delegate.read(cookie, key, source.getSource(), buf, pos, off, max, timeout,
					highPriority);
		} else {
			for (int i = 0; i < len; ++i) {
				buf[off + i] = 0;
			}
			return len;
		}
	}

	@SneakyThrows
	private void checkValid() {
		if (!valid) {
			throw new StreamException();
		}
	}

	/**
	 * Whether the content is complete here. With read, a read of the content for this file is
	 * started first, as BigFileContent.maintain does for the servers' maintenance; data that
	 * cannot be had shows in its exceptions (MaintenanceStatusAction).
	 */
	public boolean isComplete(boolean read) throws TransferFailedException, FileNotHereException, ChainedIOException, InterruptedException {
		// With read set, a delegate read for this key happens before the completeness check, so
		// failures surface as the declared exceptions.
		if (read) {
			delegate.read(key);
		}
		return delegate.isComplete();
	}

	/** The transfers running for files, by file (the host's handle manager the reads register with). */
	public HandleManager getScheduler() {
		return Services2.getHost().getQueue();
	}

	public void resetStatusCheck() {
		nextStatusCheck = 1000L;
	}

	/**
	 * Returns true at once when pinned, or when the source is available and no fixup is asked.
	 * Otherwise it returns false and starts a delegate fetch, with this object as listener, at
	 * most once per 30000 of clock time; a check at 50000 allows the next at 80000.
	 */
	public boolean checkStatus(boolean fixup) throws ItemException {
		if (pinned) {
			return true;
		} else if (source.isAvailable() && !fixup) {
			return true;
		} else {
			long now = Clock.now();
			if (now >= nextStatusCheck) {
				nextStatusCheck = now + 30000L;
				delegate.fetch(Services2.getHost(), this);
			}
			return false;
		}
	}

	@SneakyThrows
	public boolean awaitStatus(boolean fixup) {
		if (checkStatus(fixup)) {
			return true;
		}
		synchronized (this) {
			while (!statusReady) {
				this.wait();
			}
		}
		return checkStatus(fixup);
	}

	@Override
	public void onCancelled(boolean fixup, boolean downloading) {
		if (fixup) {
			pinned = true;
		}
		if (downloading) {
			ManagedFile mfile = (ManagedFile) ItemManager.getInstance().getItemRef(key);
			mfile.updateDownloadStatus(delegate.getSource(), fixup, source.isRegistered());
		} else {
			if (!Flags.debugMode && !Flags.restoreMode
					&& !(source.getKey() instanceof ContentRef)) {
				Services2.getHost().getDispatcher().triggerUpload(getDelegate(), key);
			}
		}
		synchronized (this) {
			statusReady = true;
			notifyAll();
		}
		ItemManager.getEventListener().onItemChanged(key.getInnerKey(),
				EventType.THUMBNAIL_CHANGED);
	}

	@Override
	public void onError(ChainedIOException e) {
		log.warn("Could not get downloadable status", e);
		synchronized (this) {
			statusReady = true;
			notifyAll();
		}
	}

	@Override
	public void onRemoteError(SerializableException e) {
		log.error("Could not get downloadable status", e);
		synchronized (this) {
			statusReady = true;
			notifyAll();
		}
	}

	public int getLastPosition() {
		return lastPosition;
	}

	public synchronized Object getWriteLock() {
		if (writeLock == null) {
			writeLock = new Object();
		}
		return writeLock;
	}

	/**
	 * Order matters: validity, then the owner check, which also creates the buffer, then cache
	 * space, then the write itself.
	 */
	public synchronized void write(Object owner, long off, byte[] buf, int pos, int len)
			throws IOException, CacheFullException2 {
		checkValid();
		checkWriteLock(owner);
		Services2.getHost().getFileCache().ensureSpace();
		writeBuffer.write(off, buf, pos, len);
	}

	@SneakyThrows
	private void checkWriteLock(Object owner) {
		if (owner != writeLock) {
			throw new IOException(Messages2.getString("MFileContent.WriteLock"));
		}
		if (writeBuffer == null) {
			writeBuffer = new EditableFile(baseContent);
		}
	}

	public synchronized void truncateTo(Object owner, long len) throws IOException {
		checkValid();
		checkWriteLock(owner);
		writeBuffer.truncate(len);
	}

	@SneakyThrows
	public void commitWrite(Object owner, long ts) throws TimeoutException {
		synchronized (this) {
			if (writeBuffer != null) {
				checkValid();
				checkWriteLock(owner);
				try {
					Undeclared.mayThrow(QuotaExceededException.class);
					Undeclared.mayThrow(ConcurrencyLimitException.class);
					// Diffs the buffer against the base bytes, read from the delegate through
					// ContentReader.
					writeBuffer.diffAgainst(new ContentReader(this), 4096);
					ManagedFile mfile = (ManagedFile) ItemManager.getInstance().getItemRef(key);
					try {
						// An unchanged buffer only records the new timestamp; few enough ranges
						// are passed inline, and anything else replaces the whole file.
						if (writeBuffer.sameAs(baseContent)) {
							valid = false;
							mfile.setVersion(ts, false);
						} else if (canStoreInline(writeBuffer.getRangeCount())) {
							valid = false;
							mfile.processRanges(writeBuffer.getPieces(), writeBuffer
									.getStamp(), writeBuffer.getFileLength(), ts);
						} else {
							// The temp file is filled while valid is still true, because read and
							// readFrom throw once it is cleared.
							File temp = createTempFile(mfile.getNameObject(), ts);
							try {
								valid = false;
								// The replacement is refused when the element's revision has moved
								// away from the stamp the buffer was built on.
								if (writeBuffer.getStamp() != mfile.getElement()
										.getRevision()) {
									throw new IOException("Cannot replace contet of " + mfile.getNameObject().getName()
											+ " since it has been changed concurrently.");
								}
								NamedFileItem item = new TempPartFile(this, temp, mfile
										.getNameObject().getName());
								try {
									mfile.replaceWith(item);
								} finally {
									item.dispose();
								}
							} finally {
								temp.delete();
							}
						}
					} finally {
						// Whatever the outcome, the buffer is disposed and the content left
						// invalid, so this object takes no further reads or writes.
						valid = false;
						writeBuffer.dispose();
					}
				} catch (ExceededMaxFileSizeException e) {
					throw (IOException) new IOException().initCause(e);
				} catch (TaskAbortException e) {
					throw (IOException) new IOException().initCause(e);
				} catch (ItemException e) {
					throw (IOException) new IOException().initCause(e);
				} catch (DuplicateException e) {
					// ignored
				} catch (InterruptedException e) {
					throw (IOException) new InterruptedIOException().initCause(e);
				} catch (QuotaExceededException e) {
					throw (IOException) new IOException().initCause(e);
				} catch (CacheFullException2 e) {
					throw (IOException) new IOException().initCause(e);
				} catch (CacheException e) {
					throw (IOException) new IOException().initCause(e);
				} catch (ConcurrencyLimitException e) {
					throw (IOException) new IOException().initCause(e);
				}
			}
		}
	}

	/**
	 * Embedded sources never store inline; other sources do when they have fewer than 4096 ranges.
	 */
	private boolean canStoreInline(long count) {
		if (delegate.getSource().isEmbedded()) {
			return false;
		}
		if (count < 4096L) {
			return true;
		} else {
			return false;
		}
	}

	@SneakyThrows
	private File createTempFile(Name name, long stamp) {
		File file = Settings2.get().getIndex().getTempDirectory(name.getName());
		DownloadInputStream in = new DownloadInputStream(this, true);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				Buffers.copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		file.setLastModified(stamp);
		return file;
	}

	public synchronized void close() throws IOException {
		delegate.close();
	}

	public long length() {
		// The field is read once into a local because length is not synchronized, so the check and
		// the use see the same buffer.
		EditableFile buf = writeBuffer;
		if (buf == null) {
			return baseContent.getFileLength();
		} else {
			return buf.getFileLength();
		}
	}

	public boolean isFullyLoaded() {
		return delegate.isComplete();
	}

	public double getCompletion() {
		return delegate.getRatio();
	}

	public long getSizeHint() {
		return delegate.getStoredSize();
	}

	public void reload(KeyPair key) throws ErrorEvent {
		try {
			if (delegate instanceof ByteStreamSource) {
				ByteStreamSource contentJob = (ByteStreamSource) delegate;
				contentJob.abort();
			}
		} catch (NotReadyException notReady) {
			throw new ErrorEvent(Messages2.getString("Error.MFile.3"), notReady); //$NON-NLS-1$
		}
	}

	/**
	 * Only a ByteStreamSource delegate gives a stream; the start offset is also recorded in the
	 * account store. Other delegate types return null.
	 */
	public ReadStream openAt(long offset, boolean allowPeers)
			throws UnavailableException {
		if (delegate instanceof ByteStreamSource) {
			ByteStreamSource job = (ByteStreamSource) delegate;
			ReadStream tp = job.requestJob(key, offset, allowPeers);
			tp.requestStart(offset);
			App.getStore().getAccountStore().record(key, null, offset);
			return tp;
		} else {
			return null;
		}
	}

	public ReadStream openAtNow() throws UnavailableException,
			ConcurrencyLimitException {
		// The current clock time is what goes to the delegate and the account store as the offset.
		long offset = Clock.now();
		ReadStream tp = delegate.readFrom(key, offset);
		App.getStore().getAccountStore().record(key, null, offset);		
		return tp;
	}

	public void flushChanges() {
		delegate.reset();
	}

	public boolean isDone() {
		if (delegate != null && delegate.isRemote()) {
			return true;
		} else {
			return false;
		}
	}

	public String getPercentText() {
		return isFullyLoaded() ? "100%" : Formatter.formatPercentDigits(
				getCompletion(), 2);
	}

	/**
	 * Hands the saved file to the delegate: a ByteStreamSource with no stored ranges saves to it,
	 * and a BlockCacheContent is pointed at it.
	 */
	private void storeFile(File file) throws IOException {
		if (delegate instanceof ByteStreamSource && !hasStoredData()) {
			ByteStreamSource contentJob = (ByteStreamSource) delegate;
			contentJob.saveTo(file, source.getSource());
		} else if (delegate instanceof BlockCacheContent) {
			BlockCacheContent content = (BlockCacheContent) delegate;
			content.setFile(file);
		}
	}

	public String getMetadata(String attribute) {
		if (delegate instanceof ByteStreamSource && !hasStoredData()) {
			ByteStreamSource contentJob = (ByteStreamSource) delegate;
			LocalFile h = contentJob.getHandle();
			return h == null ? null : h.getPath(attribute);
		} else {
			return null;
		}
	}

	private boolean hasStoredData() {
		if (baseContent.getRangeCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public String getDisplayName() {
		return delegate.getDescription();
	}

	public String getDescription() {
		return delegate.getSubtitle();
	}

	/**
	 * On a hash mismatch, files created before a fixed cutoff raise UnsupportedContentException;
	 * newer ones are passed to Content.run and the mismatch is rethrown.
	 */
	public void verify(ManagedFile file, TaskMonitor monitor)
			throws IOException, UnsupportedContentException,
			FileNotHereException, HashMismatchException, TaskAbortException, ItemException {

		try {
			delegate.download(monitor);
		} catch (HashMismatchException e) {
			long checkpoint = new GregorianCalendar(2009, 0, 1).getTime()
					.getTime();
			if (file.getCreatedTime() < checkpoint) {
				throw new UnsupportedContentException();
			} else {
				Content.run(e.getFound(), e.getExpected());
				throw e;
			}
		}
	}

	public boolean isValid() {
		return valid;
	}

	public Content getDelegate() {
		return delegate;
	}

	/**
	 * The path of the local file that holds this content, or null when no local file holds it.
	 */
	public String getLocalPath() {
		if (!(delegate instanceof ByteStreamSource))
			return null;
		LocalFile handle = ((ByteStreamSource) delegate).getHandle();
		return handle == null ? null : handle.getPath(null);
	}

	public long getLastModified() {
		return baseContent.getDate();
	}

	public SecuredEntry getHolder() {
		// Uses the source's extra key when present, else the outer key of this content's key.
		ElementKey ref = source.getExtra() == null ? key.getOuterKey() : source
				.getExtra();
		return (SecuredEntry) ItemManager.getInstance().getItemRef(new KeyPair(ref));
	}

	public File saveTo(File dir, Name remote, boolean replace, TaskMonitor w)
			throws IOException, InterruptedException, TaskAbortException,
			ErrorEvent {
		// In restore mode, separators in the remote name are replaced; otherwise the sanitized
		// name is used.
		if (Flags.restoreMode) {
			return saveToFile(new File(dir,
					Name.fromSeparatorsReplaced(remote.getName()).getName()),
					replace, w, true);
		} else {
			return saveToFile(new File(dir, remote.toSanitized().getName()),
					replace, w, true);
		}
	}

	/**
	 * Returns an up-to-date target at once and refuses an existing one unless replace is set.
	 * Otherwise it copies into a part file and renames it over the canonical target; the part file
	 * is always deleted at the end.
	 */
	public File saveToFile(File target, boolean replace, TaskMonitor w,
			boolean queue) throws IOException, InterruptedException,
			TaskAbortException, ErrorEvent {
		if (FileUtil.isUpToDate(target, length(), getLastModified())) {
			w.setTotal(length());
			return target;
		} else if (target.exists() && !replace) {
			throw new FileException(target);
		} else {
			File canon = target.getCanonicalFile();
			File temp = partFileFor(canon);
			try {
				DownloadInputStream in = new DownloadInputStream(this, queue);
				try {
					FileOutputStream out = new FileOutputStream(temp);
					try {
						StreamCopier.copy(in, out, w);
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}

				in.cancel();
				if (replace) {
					if (canon.exists()) {
						canon.delete();
					}
				}
				if (temp.renameTo(canon)) {
					canon.setLastModified(getLastModified());
					storeFile(canon);
					return canon;
				} else {
					// a failed rename is accepted if the target already matches
					if (canon.length() == length()
							&& canon.lastModified() == getLastModified()) {
						return canon;
					} else {
						throw new IOException("Renaming " + temp + " to "
								+ canon + " failed");
					}
				}
			} catch (StreamException e) {
				throw (IOException) new IOException().initCause(e);
			} finally {
				temp.delete();
			}
		}
	}

	/**
	 * Creates the parent directories, then tries random suffixes from 0 to 99 until one names no
	 * existing file.
	 */
	private File partFileFor(File canon) {
		File dir = canon.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		while (true) {
			File f = new File(dir, canon.getName() + ".part_"
					+ random.nextInt(100));
			if (!f.exists()) {
				return f;
			}
		}
	}

	@Override
	public boolean equals(Object v) {
		if (!(v instanceof CachedFileContent)) {
			return false;
		}
		CachedFileContent other = (CachedFileContent) v;
		if (other.source.getKey().equals(source.getKey())
				&& baseContent.getStamp() == other.baseContent.getStamp()) {
			return true;
		} else
			return false;
	}

	@Override
	public int hashCode() {
		return new HashBuilder().appendObject(source.getKey()).appendInt(
				baseContent.getStamp()).toHashCode();
	}

	public Key2 getSourceInfo() {
		return source.getSource();
	}

}
