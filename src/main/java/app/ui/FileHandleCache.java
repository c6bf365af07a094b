package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Keeps at most 32 files open; when more are registered, the oldest
 * is closed first. Files calling {@link #register(CachedRandomAccessFile)}
 * are expected to call {@link #unregister(CachedRandomAccessFile)} when
 * closed.
 */
public class FileHandleCache {
  /**
   * Insertion order makes the first element the least recently opened file. A file is in the set
   * only while its handle is open.
   */
  private final LinkedHashSet openFiles = new LinkedHashSet();

  public CachedRandomAccessFile open(File open) throws FileStorageException {
    try {
      return new CachedRandomAccessFile(open, this);
    } catch (IOException e) {
      throw new FileStorageException("Could not open file "+open, e, open);
    }
  }
  
  private void evictExcess() {
    // Example: registering a 33rd open file closes the oldest one. That file reopens itself on its
    // next access.
    while (openFiles.size() > 32) {
      Iterator iter = openFiles.iterator();
      if (iter.hasNext()) {
        CachedRandomAccessFile rem = (CachedRandomAccessFile) iter.next();
        iter.remove();
        try {
          // close() also unregisters the file, which by then is already removed from the set.
          rem.close();
        } catch (IOException e) {
        }
      }
    }
  }

  void register(CachedRandomAccessFile file) {
    openFiles.add(file);
    evictExcess();
  }

  void unregister(CachedRandomAccessFile from) {
    openFiles.remove(from);
  }
}
