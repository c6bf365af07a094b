/*
 * Reads entries from one journal data file, named by a zero-padded sequence number with a .qdb
 * suffix. The reader handle comes from a FileHandleCache on first use and is dropped by close.
 * scan walks entries from an offset and hands each one to an EntryHandler with the file's base
 * offset added; a JournalListener decides how to skip corrupt data. reset closes and deletes the
 * file and returns a ClosedJournalFile that refuses further access.
 */
package app.ui;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * An append-only file with a journal of entries to a map.
 * 
 */
public class JournalFile {

    protected File file;

    private CachedRandomAccessFile reader;

    private FileHandleCache fileFactory;

    /**
     * Creates a JournalFile using a FileHandleCache.
     * 
     * @param dir
     *            the folder that holds the data files
     */
    public JournalFile(File dir, int sequenceNumber, FileHandleCache cache)
            throws FileStorageException {
        // createNewFile makes an empty file only if none exists and leaves an existing file
        // untouched.
        this(new File(dir, fileName(sequenceNumber)));
        this.fileFactory = cache;
        this.reader = null;
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new FileStorageException("Could create file " + file
                    + ", cause: " + e.getMessage(), file);
        }
    }

    JournalFile(File file) {
        assert (file.getName().endsWith(".qdb"));
        this.file = file;
    }

    public static String fileName(int seqNo) {
        String name = Integer.toString(seqNo);
        // Pads with leading zeros to 10 characters; for example, 42 becomes 0000000042.qdb.
        while (name.length() < 10)
            name = "0" + name;
        assert (name.length() == 10) : seqNo;
        return name + ".qdb";
    }

    public static int parseFileIndex(String name) {
        assert (isDataFileName(name));
        // Reads the sequence number back from the first 10 characters of the name.
        return Integer.parseInt(name.substring(0, 10));
    }

    public static boolean isDataFileName(String fName) {
        return fName.endsWith(".qdb");
    }

    protected CachedRandomAccessFile getReader() throws FileStorageException {
        if (reader == null)
            reader = fileFactory.open(file);
        return reader;
    }

    public boolean scan(JournalListener l, long baseOff, long off, long end,
            EntryHandler handler) throws MissingFileException,
            FileStorageException {
        boolean more = true;
        CachedRandomAccessFile r = getReader();
        try {
            long len = r.length();
            while (off < len && more) {
                assert (off >= 0);
                try {
                    Entry e = readEntryAt(off, end, r);
                    // The next offset is taken before the handler runs, so a ProcessingException
                    // from the handler skips only this entry.
                    long nextOff = off + e.getSize();

                    try {
                        more = handler.handleEntry(e, off + baseOff);
                    } catch (ProcessingException pe) {
                        l.onProcessError(pe);
                    }
                    off = nextOff;

                } catch (CorruptEntryException cee) {
                    // The listener returns the offset to resume from; returning len ends the loop.
                    off = l.skipCorrupt(off, len, cee);
                } catch (SizeLimitException e) {
                    // truncate the file at the entry that exceeds the limit
                    r.setLength(off);
                    // Setting len to off ends the loop after the file is cut.
                    len = off;
                }
            }

        } catch (EOFException eo) {

        } catch (IOException ei) {
            throw new FileStorageException(ei, file);
        }
        // Returns false only if the handler asked to stop. An entry cut off by end of file ends
        // the scan without an error.
        return more;
    }

    protected Entry readEntryAt(long offset, long end, CachedRandomAccessFile r)
            throws IOException, CorruptEntryException, SizeLimitException {
        r.seek(offset);
        return Entry.read(r, end);
    }

    public Entry readAt(long offset) throws CorruptEntryException,
            MissingFileException, FileStorageException {
        try {
            // An EOFException means the entry at offset is cut short, so it is reported as
            // corrupt.
            return readEntryAt(offset, Long.MAX_VALUE, getReader());
        } catch (EOFException e) {
            throw new CorruptEntryException(e);
        } catch (IOException e) {
            throw new FileStorageException("Pos: " + offset, e, file);
        } catch (SizeLimitException e) {
            throw new RuntimeException(e);
        }
    }

    public void close() {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                // ignore
            }
        }
        reader = null;
    }

    /**
     * Deletes the given file and waits until it has been deleted.
     */
    private void delete(File f) throws FileStorageException {
        // Tries one delete, then up to three retries with a 300 ms sleep before each, and throws
        // if the file still exists. An interrupt is flagged again but does not stop the retries.
        long retryMs = 300;
        int retries = 3;
        f.delete();
        while (f.exists()) {
            if (retries-- <= 0)
                throw new FileStorageException("Could not delete: " + f, f);
            try {
                Thread.sleep(retryMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            f.delete();
        }
    }

    public ClosedJournalFile reset() throws FileStorageException {
        close();
        delete(file);
        // The returned ClosedJournalFile is marked read-only, so a later openForWrite throws
        // ReadOnlyFileException.
        return new ClosedJournalFile(file, true);
    }

    public long getSize() {
        return file.length();
    }

    public AppendOnlyFile openForWrite() throws MissingFileException {
        throw new RuntimeException(file + " should not be written to");
    }

}
