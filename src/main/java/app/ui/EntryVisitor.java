/*
 * Callback invoked with one key and value per visited entry.
 */
package app.ui;

public interface EntryVisitor {
    void accept(Object key, Object value) throws VisitException, CacheKeyException;
}
