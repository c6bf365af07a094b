/*
 * Declares a key-value cache contract covering put, lookup, removal, visiting entries through an
 * EntryVisitor, clearing and closing, with checked exceptions for misses, bad keys and store
 * failures.
 */
package app.ui;

public interface Cache {
    void put(Object key, Object value) throws StoreException;

    boolean contains(Object key)
            throws CacheMissException;

    Object get(Object key)
            throws CacheMissException, CacheKeyException;

    void remove(Object key) throws StoreException;

    void visitEntries(EntryVisitor visitor) throws StoreException;

    void clear();

    void close();

    void setSynchronous(boolean synchronous);
}
