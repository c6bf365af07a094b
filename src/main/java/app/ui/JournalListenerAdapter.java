package app.ui;

/**
 * Callbacks for exceptional cases in Journals. This implementation ignores
 * these cases and skips corrupt ranges up to their end.
 * 
 */
public class JournalListenerAdapter implements JournalListener {

    public void onCorrupt(CorruptEntryException e) {
    }

    /**
     * Returning end skips the rest of the range, so nothing after the corrupt entry is read.
     */
    public long skipCorrupt(long startAt, long end, CorruptEntryException e) {
        return end;
    }

    public void onProcessError(ProcessingException e) {
    }

    public void onMissing(MissingFileException e) {
    }

}
