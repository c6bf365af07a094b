package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The append-only file of a {@link FragmentDatabase}: parentDir/name.journal holds
 * {@link Entry2} records one after the other. Entries are found through the index, which maps
 * hash buckets to the offset of their newest entry; each entry points to the previous one of its
 * bucket.
 */
public class Journal {

    private static final Logger log = LoggerFactory.getLogger(Journal.class);

    static final String SUFFIX = ".journal";

    /** Host settings handed over at start, see {@link #configure}. */
    private static volatile Object hostSettings;

    private final File parentDir;
    private final String name;
    private final long compactThreshold;
    private final Options options;
    private final File file;
    private RandomAccessFile raf;
    private long end;
    private boolean intact;

    /**
     * Opens or creates the journal. committedPosition is the length recorded when the index was
     * last saved; a file of another length is reported by {@link #isIntact()} as not intact.
     */
    public Journal(File parentDir, String name, long compactThreshold, Options options, long committedPosition)
            throws JournalException2 {
        this.parentDir = parentDir;
        this.name = name;
        this.compactThreshold = compactThreshold;
        this.options = options;
        this.file = new File(parentDir, name + SUFFIX);
        try {
            if (!parentDir.isDirectory() && !parentDir.mkdirs())
                throw new IOException("Cannot create " + parentDir);
            raf = new RandomAccessFile(file, "rw");
            end = raf.length();
        } catch (IOException e) {
            log.error("Cannot open journal " + file, e);
            throw new JournalException2();
        }
        intact = end == committedPosition;
    }

    /** Takes the host's settings for journals opened from now on. */
    public static void configure(Object settings) {
        hostSettings = settings;
    }

    static Object getHostSettings() {
        return hostSettings;
    }

    public File getParentDir() {
        return parentDir;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public long getCompactThreshold() {
        return compactThreshold;
    }

    public Options getOptions() {
        return options;
    }

    /** Bytes in the journal. */
    public synchronized long getSize() {
        return end;
    }

    /** Where the next entry goes. */
    public synchronized long getWritePosition() {
        return end;
    }

    /** Forces what has been written to disk and returns the length that is now safe. */
    public synchronized long getCommittedPosition() throws CacheMissException {
        checkOpen();
        try {
            raf.getFD().sync();
        } catch (IOException e) {
            throw new CacheMissException(e, file);
        }
        return end;
    }

    /** False when the file had another length than recorded, or a corrupt entry was met. */
    public synchronized boolean isIntact() {
        return intact;
    }

    void setIntact(boolean intact) {
        this.intact = intact;
    }

    /** Writes entry at the end and returns its offset. */
    public synchronized long append(Entry2 entry) throws CorruptException, RecoverableException {
        if (raf == null)
            throw new RecoverableException(new StoreException("Journal closed: " + file));
        long offset = end;
        try {
            raf.seek(offset);
            entry.write(raf);
            long written = raf.getFilePointer();
            if (written != offset + entry.getSize())
                throw new CorruptException("Entry at " + offset + " took " + (written - offset) + " bytes, expected " + entry.getSize());
            end = written;
        } catch (IOException e) {
            try {
                raf.setLength(offset);
            } catch (IOException e2) {
                log.warn("Cannot cut journal back to " + offset, e2);
            }
            throw new RecoverableException(new StoreException("Cannot append to " + file, e));
        }
        entry.attach(this, offset);
        return offset;
    }

    public synchronized Entry2 readEntry(long offset) throws CorruptException, CacheMissException {
        checkOpen();
        if (offset < 0 || offset >= end)
            throw new CorruptException("Offset " + offset + " outside journal of " + end + ": " + file);
        try {
            Entry2 e = Entry2.read(raf, offset, end);
            e.attach(this, offset);
            return e;
        } catch (IOException e) {
            throw new CacheMissException(e, file);
        }
    }

    synchronized byte[] readBytes(long position, int length) throws IOException {
        if (raf == null)
            throw new IOException("Journal closed: " + file);
        if (position < 0 || position + length > end)
            throw new IOException("Read " + position + "+" + length + " outside journal of " + end);
        byte[] b = new byte[length];
        raf.seek(position);
        raf.readFully(b);
        return b;
    }

    synchronized void writeBytes(long position, byte[] b, int off, int len) throws IOException {
        if (raf == null)
            throw new IOException("Journal closed: " + file);
        if (position < 0 || position + len > end)
            throw new IOException("Write " + position + "+" + len + " outside journal of " + end);
        raf.seek(position);
        raf.write(b, off, len);
    }

    /** Rewrites the flags and checksum of the entry at offset. */
    synchronized void commitEntry(long offset, byte flags, int keyLength, int checksum) throws IOException {
        if (raf == null)
            throw new IOException("Journal closed: " + file);
        raf.seek(offset + 1);
        raf.writeByte(flags);
        raf.seek(offset + Entry2.HEAD + keyLength + 8 + 4);
        raf.writeInt(checksum);
    }

    /**
     * Walks the entries from start on. A corrupt entry goes to the error handler, which says where
     * to go on; an answer at or before the corrupt offset ends the walk there.
     */
    public void visit(ErrorHandler errorHandler, long start, JournalVisitor visitor) throws RecoverableException, VisitException {
        long offset = start;
        while (true) {
            long size;
            Entry2 entry;
            synchronized (this) {
                size = end;
                if (offset >= size)
                    return;
                try {
                    entry = readEntry(offset);
                } catch (CorruptException e) {
                    intact = false;
                    long next = errorHandler.recover(offset, size, new CacheLimitException(e));
                    if (next <= offset)
                        return;
                    offset = next;
                    continue;
                } catch (CacheMissException e) {
                    throw new RecoverableException(e);
                }
            }
            if (!visitor.visitEntry(entry, offset))
                return;
            offset += entry.getSize();
        }
    }

    /**
     * Copies the live entries into the rebuilder's new journal, then replaces this journal by it.
     * An entry is live when it is the newest of its key and is not a removal.
     */
    public void compactInto(ErrorHandler errorHandler, final Rebuilder rebuilder, final CompactionListener listener)
            throws CacheMissException, RecoverableException, VisitException {
        final long size = getSize();
        if (listener != null)
            listener.onStart(1);
        final int[] lastPercent = { 0 };
        visit(errorHandler, 0L, new JournalVisitor() {
            public boolean visitEntry(Entry2 entry, long offset) throws RecoverableException {
                if (rebuilder.isLive(entry, offset))
                    rebuilder.add(entry);
                if (listener != null && size > 0) {
                    int percent = (int) (offset * 100 / size);
                    if (percent > lastPercent[0]) {
                        lastPercent[0] = percent;
                        listener.onProgress(percent);
                    }
                }
                return true;
            }
        });
        destroy();
        rebuilder.finish();
        if (listener != null)
            listener.onProgress(100);
    }

    private void checkOpen() throws CacheMissException {
        if (raf == null)
            throw new CacheMissException("Journal closed", file);
    }

    public synchronized void close() {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                log.warn("Cannot close " + file, e);
            }
            raf = null;
        }
    }

    /** Cuts the journal at length, dropping everything after it. */
    public synchronized void truncate(long length) throws RecoverableException {
        if (raf == null || length >= end)
            return;
        try {
            raf.setLength(length);
            end = length;
        } catch (IOException e) {
            throw new RecoverableException(new StoreException("Cannot truncate " + file, e));
        }
    }

    /** Closes and deletes the journal file. */
    public synchronized void destroy() {
        close();
        if (file.exists() && !file.delete())
            log.warn("Cannot delete " + file);
        end = 0;
    }

    /** Moves the closed journal file to parentDir/newName.journal. */
    synchronized Journal renameTo(String newName) throws JournalException2 {
        close();
        File target = new File(parentDir, newName + SUFFIX);
        if (target.exists() && !target.delete()) {
            log.error("Cannot replace " + target);
            throw new JournalException2();
        }
        if (!file.renameTo(target)) {
            log.error("Cannot rename " + file + " to " + target);
            throw new JournalException2();
        }
        return new Journal(parentDir, newName, compactThreshold, options, target.length());
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
