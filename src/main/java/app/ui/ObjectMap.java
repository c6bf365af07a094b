/*
 * Declares a key-value store of Object keys and values. put, get and remove may each throw four
 * declared exception types, while flush declares none.
 */
package app.ui;

/**
 * Interface for key value storage.
 */
public interface ObjectMap {

  public void put(Object key, Object val) throws WrappedJournalException, JournalMessageException, ProcessingException, FileStorageException;

  public Object get(Object key) throws WrappedJournalException, JournalMessageException, ProcessingException, FileStorageException;

  public void remove(Object key) throws WrappedJournalException, JournalMessageException, ProcessingException, FileStorageException;

  void flush();
}
