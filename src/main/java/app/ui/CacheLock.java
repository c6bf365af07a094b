package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import lombok.SneakyThrows;

/**
 * Keeps other processes from opening the same store: holds an exclusive lock on
 * parentDir/name.lock until {@link #release()}.
 */
public class CacheLock {

    private final File file;
    private RandomAccessFile raf;
    private FileLock lock;

    public CacheLock(File parentDir, String name) {
        file = new File(parentDir, name + ".lock");
        try {
            if (!parentDir.isDirectory() && !parentDir.mkdirs())
                throw new IOException("Cannot create " + parentDir);
            raf = new RandomAccessFile(file, "rw");
            try {
                lock = raf.getChannel().tryLock();
            } catch (OverlappingFileLockException e) {
                lock = null;
            }
            if (lock == null) {
                raf.close();
                raf = null;
                throw new StoreException2("Store is in use by another process: " + file);
            }
        } catch (IOException e) {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
                raf = null;
            }
            throw new StoreException2(new CacheMissException(e, file));
        }
    }

    /**
     * Gives up the lock and deletes the lock file. A failure is thrown as a CacheMissException
     * without being declared, so callers that only filter it need no throws clause.
     */
    @SneakyThrows
    public synchronized void release() {
        if (raf == null)
            throw new CacheMissException("Lock already released", file);
        try {
            if (lock != null)
                lock.release();
            raf.close();
        } catch (IOException e) {
            throw new CacheMissException(e, file);
        } finally {
            raf = null;
            lock = null;
            file.delete();
        }
    }

    @Override
    public String toString() {
        return "CacheLock[" + file + "]";
    }
}
