/*
 * Common contract for page-number-to-offset indexes with a header, implemented here by FileIndex2
 * and PersistentIndex2.
 */
package app.ui;

public interface PageIndex {

  IndexHeader getHeader();

  long getPageOffset(int pageNo) throws FileStorageException;

  void setPageOffset(int pageNo, long pageOffset) throws FileStorageException;

  void save(long size, boolean needSync) throws FileStorageException;

  void deleteFile() throws FileStorageException;

  void clear();
}
