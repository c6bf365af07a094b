/*
 * Base node view over an AbstractItemNode that exposes path, modification time, existence and
 * write state, turning each ItemException into an IOException that carries it as cause. create
 * picks FolderInfo for folders and FileInfo3 for managed files. getKey takes the file system lock
 * and then this object's lock before resolving the key through AbstractItem.keyOf.
 */
package app.ui;

import java.io.IOException;

public abstract class AbstractNodeInfo implements NodeInfo {

  /** To synchronize on the file system. */
  private CachingFileSystem lock;
  /** The item to be wrapped. */
  private AbstractItemNode entry;

  /**
   * Creates a new node info wrapping the given item.
   * @param entry the item to be wrapped.
   */
  protected AbstractNodeInfo(CachingFileSystem fs, AbstractItemNode entry) {
    lock = fs;
    this.entry = entry;
  }

  public long getLastModified() throws IOException {
    try {
      return entry.getVersion();
    } catch (ItemException e) {
      throw toIOException(e);
    }
  }

  public boolean exists() throws IOException {
    try {
      return getEntry().canTrash();
    } catch (ItemException e) {
      throw toIOException(e);
    }
  }

  public Name getPath() throws IOException {
    try {
      return entry.getNameObject();
    } catch (ItemException e) {
      throw toIOException(e);
    }
  }

  public boolean isReadOnly() throws IOException {
    try {
      return LanladexFile.canWrite(getEntry());
    } catch (ItemException e) {
      throw toIOException(e);
    }
  }

  public AbstractItemNode getEntry() {
    return entry;
  }

  @Override
  public String toString() {
    // If the path cannot be read, this falls back to Object's default text, so toString does not
    // throw an IOException.
    try {
      return "MItemInfo: " + getPath();
    } catch (IOException e) {
      return super.toString();
    }
  }
  
  public static NodeInfo create(CachingFileSystem fs, AbstractItemNode item) {
    if (item instanceof Folder2) {
      return new FolderInfo(fs, (Folder2)item);
    } else if (item instanceof ManagedFile) {
      return new FileInfo3(fs, (ManagedFile)item);
    } else {
      // Unknown item types fail with assertions on and yield null otherwise.
      assert false;
      return null;
    }
  }
  
  protected IOException toIOException(ItemException e) {
    // initCause returns Throwable, hence the cast back to IOException.
    return (IOException)new IOException().initCause(e);
  }
  
  public Path getKey() {
    synchronized (lock) {
      synchronized (this) {
        return AbstractItem.keyOf(getEntry());
      }
    }    
  }
}
