package app.ui;

import java.util.HashSet;

/**
 * Used for collecting locks by key instead of by handle.
 *
 */
public class LockKeyCollector
{
    private HashSet readKeys = new HashSet();
    private HashSet writeKeys = new HashSet();

    /**
     * Collect lock keys from a single record.
     *
     * @param record The record to collect key from.
     */
    public ElementKey collectKey(Element2 record)
    {
        // findKey fills readKeys and writeKeys as side effects. The sets accumulate across calls
        // and are never cleared here.
        return record.findKey(record.getStore(), readKeys, writeKeys);
    }

    /**
     * Propagate a record collection error.
     *
     * @param error The error that occurred during collection.
     */
    public void fail(ElementException error) throws ElementException
    {
        throw error;
    }

    /**
     * Get the set of keys that should be locked for write purposes.
     *
     * @return Get the set of keys that should be locked for write purposes.
     */
    public HashSet getWriteKeys()
    {
        // Both getters return the internal sets, so changes made by callers affect later
        // collection.
        return writeKeys;
    }

    /**
     * Get the set of keys that should be locked for read-only purposes.
     *
     * @return Get the set of keys that should be locked for read-only purposes.
     */
    public HashSet getReadKeys()
    {
        return readKeys;
    }


}
