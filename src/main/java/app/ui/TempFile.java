/*
 * Backs a file in a folder with a local file that is opened read-write, while the
 * CachingFileSystem reports the path that owns it. A last-modified value set by the caller
 * overrides the file's own time until the next write or truncate clears it. Writes go to the file
 * channel at an absolute offset while holding first the shared lock and then this handle.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Local temporary file that holds the content of an item in a lanladex folder.
 */
public class TempFile extends AbstractFileHandle {

    private static final Logger log = LoggerFactory.getLogger(TempFile.class);

    private Long lastModifiedOverride;

    private boolean disposed;

    public TempFile(CachingFileSystem lock, File file) {
	super(lock, file);
	log.debug("creating temp file {}", file);
    }

    ConvertOptions newChildFile(Name entry) throws ExceededMaxFileSizeException, CacheFullException2 {
	// The child is built with this temp file as its folder and carries the currently resolved
	// last-modified time.
	return new FileWithTimestamp(file, entry.getName(), getLastModified());
    }

    public synchronized void truncate(long size) throws IOException {
	log.debug("truncating to length {}", size);
	// Clearing the override lets the file's own time show after the size change.
	lastModifiedOverride = null;
	openFile().setLength(size);
    }

    public int write(ByteBuffer src, long fileOffset) throws IOException {
	synchronized (lock) {
	    synchronized (this) {

		lastModifiedOverride = null;

		RandomAccessFile raf = openFile();

		int count = src.remaining();
		long endOffset = fileOffset + count;

		if (log.isDebugEnabled()) {
		    log.debug("writing to file " + file + " at " + fileOffset + "to " + endOffset);
		}

		byte[] data = new byte[Math.min(count, 10)];
		// duplicate has its own position, so copying up to 10 bytes for the log leaves src
		// unconsumed for the real write.
		src.duplicate().get(data);
		log.debug("first bytes written: {}", LanladexFile.formatBytes(data, 0, 10));

		// The positional channel write does not move the file pointer. The returned count is what
		// the channel actually wrote.
		return raf.getChannel().write(src, fileOffset);
	    }
	}
    }

    public void setLastModified(long lastModified) {
	log.debug("setting last modified for {} to {}", this, lastModified);
	lastModifiedOverride = lastModified;
    }

    public boolean isReadOnly() {
	return false;
    }

    public synchronized void dispose() {
	log.debug("disposing temp file: {}", file);
	// The flag makes repeated calls delete the file only once.
	if (!disposed) {
	    file.delete();
	    disposed = true;
	}
    }

    @Override
    public String toString() {
	return new StringBuilder().append("TempFile: ").append(file).toString();
    }

    public boolean exists() {
	return true;
    }

    @Override
    public long getLastModified() {
	log.trace("last modified for {} is {}", this, resolveLastModified());
	return resolveLastModified();
    }

    private long resolveLastModified() {
	// The value from setLastModified wins over the file's time until write or truncate clears it.
	if (lastModifiedOverride != null)
	    return lastModifiedOverride;
	else
	    return super.getLastModified();
    }

    @Override
    protected RandomAccessFile createRaf() throws FileNotFoundException {
	return new RandomAccessFile(file, "rw");
    }

    public Path getKey() {
	return lock.getTempFileOwner(this);
    }
}
