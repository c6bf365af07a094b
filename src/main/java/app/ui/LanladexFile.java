/*
 * Serves reads and writes for one managed file through a CachedFileContent that ensureOpen opens
 * lazily and flush drops. Writes and truncates take a write-lock key from the content and stamp
 * lastWriteTime. flush commits that key with the time, closes the content and clears both, so the
 * next access reopens it. Reads copy into the caller's buffer and, for big-file content, wait for
 * read-ahead within the call's timeout. Public methods synchronize on this handle, while flush
 * throttles the shared CachingFileSystem outside that lock.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File handle that reads and writes the content of a lanladex file.
 */
public class LanladexFile extends AbstractItem implements FileHandle2 {

    private static final Logger log = LoggerFactory.getLogger(LanladexFile.class);

    /**
     * Null until ensureOpen runs and again after flush. It is replaced whenever it reports itself
     * invalid.
     */
    private CachedFileContent content;

    /**
     * Write-lock key from the last write or truncate. Null means flush has nothing to commit.
     */
    private Object contentKey;

    /**
     * The time committed with the content on flush. The latest of setLastModified, write or
     * truncate wins.
     */
    private long lastWriteTime;

    public LanladexFile(CachingFileSystem lock, ManagedFile item) {
	super(lock, item);
	if (log.isTraceEnabled())
	    log.trace("creating lanladex content for " + getLanladexNode() + " id="
		    + System.identityHashCode(getLanladexNode()));
    }

    public synchronized boolean isReadOnly() {
	try {
	    // An ItemException while checking permissions makes the file count as read-only.
	    return canWrite(getLanladexNode());
	} catch (ItemException problem) {
	    return true;
	}
    }

    protected ManagedFile getLanladexNode() {
	return (ManagedFile) super.getItem();
    }

    // true when the item may not be written
    static boolean canWrite(AbstractItemNode item) throws ItemException {
	// Example: WRITE permission on an item that is not read-only gives false. Lacking WRITE, or
	// being a read-only item, gives true.
	return !(item.hasPermission(Permission.WRITE) && !item.isReadOnlyItem());
    }

    public synchronized long getLength() throws IOException {
	try {
	    return getLanladexNode().obtainStream().length();
	} catch (ItemException empty) {
	    throw toIoException(empty);
	}
    }

    public synchronized int read(ByteBuffer data, long offset, int timeout) throws IOException, ConcurrencyLimitException, TimeoutException {

	int read = 0;
	try {
	    long startMillis = Clock.now();
	    // At most data.remaining() bytes are read into a temporary array. Only the count actually
	    // read is put into data, and that advances its position.
	    int count = data.remaining();
	    byte[] buffer = new byte[count];

	    if (log.isDebugEnabled()) {
		log.debug("LanladexFile " + this + " reading " + count + " bytes from offset " + offset);
	    }

	    // Opening happens after startMillis is taken, so time spent opening counts against the
	    // read-ahead deadline.
	    ensureOpen();

	    read = content.read(null, buffer, 0, count, offset, null, timeout, true);

	    if (log.isDebugEnabled()) {
		log.debug("content is {}, first bytes read: {}", content, Formatter.bytesToHex(buffer,
			10));
	    }

	    data.put(buffer, 0, read);

	    Content n = content.getDelegate();

	    // if big file content, do read ahead
	    if (n instanceof BigFileContent) {
		long endMillis = startMillis + timeout;
		TreeContent delegate = ((BigFileContent) n).getBigFileContent();
		int readaheadSize = delegate.getNode().getFragSize();

		long remaining = content.length() - (offset + read);
		// Waits for twice the larger of the fragment size and the request, capped at what remains
		// after this read. Example: fragSize 65536, count 4096 and 50000 bytes left give
		// min(131072, 50000) = 50000.
		long readAhead = Math.min(Math.max(readaheadSize, count) * 2, remaining);
		// Polls every 100 ms until that many contiguous bytes exist from offset, or until
		// startMillis plus timeout passes. The read count is returned either way.
		while (content.contiguousLength(offset) < readAhead && Clock.now() < endMillis) {
		    log
			    .debug(
				    "waiting for read ahead, content.size={}, read={}, readahead={}, offset={}",
				    new Object[] { content.length(), read, readAhead, offset });
		    Thread.sleep(100);
		}
	    }

	    return read;
	} catch (InterruptedException problem) {
	    // The interrupt flag is restored and the bytes already read are returned instead of an exception.
	    Thread.currentThread().interrupt();
	}

	// Reached only after an interrupt. read is 0 if the interrupt came before content.read
	// returned; otherwise it holds the bytes already placed in data.
	return read;
    }

    static String formatBytes(byte[] data, int start, int maxCount) {
	StringBuffer result = new StringBuffer("[");
	// Prints signed decimal byte values and stops at maxCount or at the end of the array. For
	// example, {1, -2, 3} with start 0 and maxCount 2 gives [1 -2].
	for (int i = start; i < Math.min(start + maxCount, data.length); i++) {
	    if (i > start)
		result.append(" ");
	    result.append(data[i]);
	}
	result.append("]");
	return result.toString();
    }

    public synchronized void close() {
	// Only logs here; the content is released by flush.
	log.debug("closing " + this);
    }

    @Override
    public void setLastModified(long time) throws IOException {
	super.setLastModified(time);
	// The next flush commits the content with this time unless a later write or truncate replaces
	// it.
	lastWriteTime = time;
    }

    private void flushContent() throws IOException {
	log.debug("flushing content for {}", getLanladexNode());
	if (contentKey != null) {
	    try {
		content.commitWrite(contentKey, lastWriteTime);
	    } catch (TimeoutException e) {
		// A commit timeout is reported as an InterruptedIOException whose cause is the
		// TimeoutException.
		throw (InterruptedIOException) new InterruptedIOException().initCause(e);
	    }
	}
    }

    public synchronized void truncate(long length) throws IOException {
	log.debug("truncating to length " + length);
	// Permission is checked before opening, so a read-only file never takes a write lock.
	checkWritable();
	ensureOpen();
	contentKey = content.getWriteLock();
	content.truncateTo(contentKey, length);
	lastWriteTime = Clock2.getSyncedTime();
    }

    private void checkWritable() throws ExchangeException {
	if (isReadOnly()) {
	    throw new ExchangeException();
	}
    }

    private void ensureOpen() throws IOException {
	try {
	    // Reopens when there is no content yet or the cached content is no longer valid. Each new
	    // content is opened, and then moveToTrashNow is called on the node.
	    if (content == null || !content.isValid()) {
		log.trace("getting new content for " + this);
		content = getLanladexNode().obtainStream();
		content.open();
		getLanladexNode().moveToTrashNow();
	    }
	} catch (ItemException problem) {
	    throw toIoException(problem);
	}
    }

    public synchronized int write(ByteBuffer src, long fileOffset) throws IOException {

	if (log.isDebugEnabled()) {
	    log.debug("writing lanladex content for {}, pos={}, len={} ", new Object[] { this,
		    fileOffset, src.remaining() });
	}

	checkWritable();
	ensureOpen();

	// An empty buffer returns 0, but only after the permission check and the open.
	if (src.remaining() == 0) {
	    return 0;
	} else {
	    byte[] bytes = new byte[src.remaining()];
	    src.get(bytes);

	    log.debug("file content= {}", content);
	    log.trace("bytes: {} {} {} {} ", formatBytes(bytes, 0, 20));

	    // The key is refreshed on each write and kept for flushContent.
	    contentKey = content.getWriteLock();
	    try {
		content.write(contentKey, fileOffset, bytes, 0, bytes.length);
	    } catch (CacheFullException2 problem) {
		// A full cache surfaces as an IOException that wraps the cache exception.
		throw new WrappedIOException(problem);
	    }
	    lastWriteTime = Clock2.getSyncedTime();

	    return bytes.length;
	}
    }

    @Override
    public synchronized String toString() {
	return new StringBuilder().append("id=").append(System.identityHashCode(this)).append(" ")
		.append(getLanladexNode().toString()).toString();
    }

    public void flush() throws IOException {
	log.debug("flush " + this);
	long startMillis = System.currentTimeMillis();
	synchronized (this) {
	    if (content != null) {
		try {
		    log.trace("flushing content " + this);
		    try {
			flushContent();
		    } finally {
			// The content is closed even if the commit throws. The outer finally then clears both
			// fields, so a failed flush leaves no stale key behind.
			content.close();
		    }
		    log.trace("did flush content " + this);
		} finally {
		    log.trace("setting content to null");
		    content = null;
		    contentKey = null;
		}
	    }
	}
	// do this outside of the lock
	long endMillis = System.currentTimeMillis();
	// The throttle receives the milliseconds this flush took, including any wait for the lock.
	lock.throttle(endMillis - startMillis);
    }

    @Override
    protected AbstractItemNode getItem() {
	return getLanladexNode();
    }
}
