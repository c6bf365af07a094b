/*
 * Declares ways to create Element2 records from a key and a reference key, optionally matched by
 * an ElementMatcher, plus registration of an ArrivalHandler for a KeyPair.
 */
package app.ui;

public interface RecordFactory extends Resolver {
    public Element2 createRecord(ElementKey nid, ElementKey nid2)
            throws MissingIdException;

    Element2 createRecordAt(
            ElementMatcher matcher, ElementKey key, ElementKey reference) throws MissingIdException;

    void addListener(KeyPair keyPair, ArrivalHandler handler);

    /**
     * Returns nothing and takes an ElementCallback instead of declaring MissingIdException.
     */
    void createRecordWith(ElementMatcher matcher,
               ElementKey key, ElementKey reference, ElementCallback callback);

    Element2 createRecordFlagged(
            ElementMatcher matcher, ElementKey key, ElementKey reference,
            boolean newNode) throws MissingIdException;
}
