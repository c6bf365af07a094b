/*
 * Base for writable items that wrap an AbstractItemNode and turn its checked item failures into
 * IOException for callers of the Item2 interfaces. Existence, modification time and key are all
 * read from the wrapped node. getKey locks the shared file system object before this item, and the
 * static keyOf helper is shared with AbstractNodeInfo. The wrapped node can be replaced later
 * through setItem.
 */
package app.ui;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;

abstract class AbstractItem implements WritableItem {

  /** To synchronize on the file system. */
  protected final CachingFileSystem lock;
  private AbstractItemNode item;

  public AbstractItem(CachingFileSystem fs, AbstractItemNode item) {
    lock = fs;
    this.item = item;
  }

  protected AbstractItemNode getItem() {
    return item;
  }

  public boolean exists() {
    try {
      // An item counts as existing when its node reports it can be trashed; any item failure is
      // treated as absence rather than as an error.
      return item.canTrash();
    } catch (ItemException e) {
      return false;
    }
  }
  
  /**
   * Wraps with no message, so the original failure is reached only through getCause.
   */
  protected static IOException toIoException(Throwable t) {
    IOException e = new IOException();
    e.initCause(t);
    return e;
  }

  public long getLastModified() throws IOException {
    try {
      return item.getVersion();
    } catch (ItemException e) {
      throw toIoException(e);
    }
  }

  public void setLastModified(long lastModified) throws IOException {
    try {
      item.setVersion(lastModified, false);
    } catch (ItemException e) {
      throw toIoException(e);
    } catch (InterruptedException e) {
      throw toIoException(e);
    } catch (CacheException e) {
      throw toIoException(e);
    }
  }
  
  public Path getKey() {
    synchronized (lock) {
      // Taking the file system lock before this item's lock matches AbstractNodeInfo.getKey; code
      // that holds both in the reverse order could deadlock against it.
      synchronized (this) {
        return keyOf(getItem());
      }
    }    
  }
  
  /** Returns the key of the given node; failures are thrown as unchecked I/O exceptions. */
  static Path keyOf(AbstractItemNode node) {
    Path path; 
    try {
      path = node.getDefaultPath();
    } catch (ItemException e) {
      // The checked failure is rethrown undeclared through sneakyThrow, so callers of getKey can
      // receive a FileNotFoundException although no checked exception is declared; the original
      // cause is not attached.
      throw sneakyThrow(new FileNotFoundException("could not read item"));
    } catch (InterruptedException e) {
      // Rethrown undeclared the same way; the thread's interrupt flag is not restored here.
      throw sneakyThrow(new InterruptedIOException());
    }
    return path;
  }

  public void setItem(AbstractItemNode item) throws QuotaExceededException, InterruptedException, CacheException {
    this.item = item;
  }

  /** Throws the given exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the throwable passes through unchanged; the RuntimeException
    // return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
