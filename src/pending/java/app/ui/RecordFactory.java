package app.ui;

public interface RecordFactory extends Resolver {
    public FileEvent createRecord(ElementKey nid, ElementKey nid2)
            throws MissingIdException;

    FileEvent createRecordAt(
            ElementMatcher matcher, ElementKey key, ElementKey reference) throws MissingIdException;

    void addListener(KeyPair keyPair, ArrivalHandler handler);

    /**
     * Unlike the other creators it returns nothing and reports through the callback.
     */
    void createRecordWith(ElementMatcher matcher,
               ElementKey key, ElementKey v2, ElementCallback callback);

    /**
     * Variant of createRecordAt with an extra newNode flag.
     */
    FileEvent createRecordFlagged(
            ElementMatcher matcher, ElementKey key, ElementKey reference,
            boolean newNode) throws MissingIdException;
}
