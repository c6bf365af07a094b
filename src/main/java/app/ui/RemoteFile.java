package app.ui;
import java.util.concurrent.TimeoutException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An open file of the mounted drive that is backed by a stored file: reads come from the file's
 * content (fetched as needed), writes go to the content's write buffer and become a new version on
 * flush or close.
 */
public class RemoteFile extends AbstractItem implements FileHandle2 {

	private static final Logger log = LoggerFactory.getLogger(RemoteFile.class);

	/** Milliseconds a read may wait for data to arrive. */
	private static final int READ_TIMEOUT = 60000;

	private CachedFileContent content;
	private boolean dirty;

	public RemoteFile(CachingFileSystem fs, ManagedFile node) throws InterruptedException {
		super(fs, node);
	}

	public ManagedFile getRemoteNode() {
		return (ManagedFile) getItem();
	}

	private synchronized CachedFileContent content() throws IOException {
		if (content == null) {
			try {
				content = getRemoteNode().obtainStream();
			} catch (ItemException e) {
				throw new IOException(e);
			}
			content.open();
		}
		return content;
	}

	public synchronized int read(ByteBuffer buf, long offset, int flags) throws IOException, ConcurrencyLimitException, TimeoutException {
		int wanted = buf.remaining();
		if (wanted == 0)
			return 0;
		byte[] bytes = new byte[wanted];
		int n = content().read(new ReadStream[1], bytes, 0, wanted, offset, null, READ_TIMEOUT, true);
		if (n > 0)
			buf.put(bytes, 0, n);
		return Math.max(n, 0);
	}

	public synchronized int write(ByteBuffer buf, long offset) throws IOException {
		int len = buf.remaining();
		byte[] bytes = new byte[len];
		buf.get(bytes);
		CachedFileContent c = content();
		try {
			c.write(c.getWriteLock(), offset, bytes, 0, len);
		} catch (CacheFullException2 e) {
			throw new CausedIOException(e); // reported to FUSE as ENOSPC
		}
		dirty = true;
		return len;
	}

	public synchronized void truncate(long length) throws IOException {
		CachedFileContent c = content();
		c.truncateTo(c.getWriteLock(), length);
		dirty = true;
	}

	/** Makes the written data a new version of the file. */
	public synchronized void flush() throws IOException {
		if (dirty) {
			CachedFileContent c = content();
			try {
				c.commitWrite(c.getWriteLock(), System.currentTimeMillis());
			} catch (TimeoutException e) {
				// as LanladexFile.flushContent: a commit timeout is an InterruptedIOException
				throw (InterruptedIOException) new InterruptedIOException().initCause(e);
			}
			dirty = false;
		}
	}

	public synchronized void close() throws IOException {
		try {
			flush();
		} catch (IOException e) {
			log.error("could not store changes of " + getItem(), e);
		}
		if (content != null) {
			content.close();
			content = null;
		}
	}

	public synchronized long getLength() throws IOException {
		return content().length();
	}

	public boolean isReadOnly() {
		return getRemoteNode().isReadOnlyItem();
	}

	@Override
	public String toString() {
		return "RemoteFile[" + getItem() + "]";
	}
}
