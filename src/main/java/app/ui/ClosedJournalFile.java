/*
 * Represents a journal file that can no longer be used: scan and readAt always throw, close does
 * nothing, and reset returns the same object. The exception captured at construction is attached
 * as the cause, showing where this object was created.
 */
package app.ui;

import java.io.File;

/**
 * A JournalFile that is no longer accessible; every read or write fails with
 * a MissingFileException.
 * 
 */
public class ClosedJournalFile extends JournalFile {

    private boolean readOnly;
    private Exception creationTrace;

    public ClosedJournalFile(File file, boolean readOnly) {
        super(file);
        this.readOnly = readOnly;
        creationTrace = new Exception();
    }

    @Override
    public boolean scan(JournalListener listener, long baseOff, long off,
            long end, EntryHandler handler) throws MissingFileException {
        throw new MissingFileException(file, creationTrace);
    }

    @Override
    public void close() {
    }

    @Override
    public ClosedJournalFile reset() {
        return this;
    }

    @Override
    public Entry readAt(long offset) throws MissingFileException {
        // Throws what openForWrite throws: ReadOnlyFileException when read-only, otherwise
        // MissingFileException.
        openForWrite();
        return null;
    }

    @Override
    public AppendOnlyFile openForWrite() throws MissingFileException {
        if (readOnly)
            throw new ReadOnlyFileException(file, creationTrace);
        throw new MissingFileException(file, creationTrace);
    }

}
