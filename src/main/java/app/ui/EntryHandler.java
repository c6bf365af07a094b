package app.ui;

/**
 * A handler for entries in a data file.
 * 
 */
public interface EntryHandler {

    /**
     * Handles the entry at offsetBase. Is allowed to throw ProcessingExceptions.
     * 
     * @return false if iteration should stop.
     */
    public boolean handleEntry(Entry e, long offsetBase)
            throws ProcessingException, FileStorageException;
}
