/*
 * Lets the owner of a journal decide how corrupt entries, missing files and handler errors are
 * handled. skipCorrupt returns the offset where scanning resumes.
 */
package app.ui;

/**
 * Callbacks for exceptional cases in Journals.
 * 
 */
public interface JournalListener {

    public long skipCorrupt(long startAt, long end, CorruptEntryException e);

    public void onCorrupt(CorruptEntryException e) throws JournalStateException;

    public void onProcessError(ProcessingException e);

    public void onMissing(MissingFileException e) throws JournalStateException;

}
