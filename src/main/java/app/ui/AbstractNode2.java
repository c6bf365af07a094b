/*
 * Base node that pairs a fixed Name with a WritableItem and forwards existence, read-only state,
 * modification time and key queries to that item. createNode picks FileNode2 for file handles and
 * FolderNode3 for folder items.
 */
package app.ui;

import java.io.IOException;

public abstract class AbstractNode2 implements NodeInfo {

  private WritableItem item;
  private Name path;

  public AbstractNode2(Name path, WritableItem item) {
    this.path = path;
    this.item = item;
  }

  public WritableItem getItem() {
    return item;
  }

  public long getLastModified() throws IOException {
    return getItem().getLastModified();
  }

  public Name getPath() {
    return path;
  }

  public boolean exists() throws IOException {
    return getItem().exists();
  }

  public boolean isReadOnly() throws IOException {
    return getItem().isReadOnly();
  }

  public static NodeInfo createNode(Name path, WritableItem item) {
    if (item instanceof FileHandle2) {
      return new FileNode2(path, (FileHandle2) item);
    } else if (item instanceof FolderItem) {
      return new FolderNode3(path, (FolderItem) item);
    } else {
      // Any other item type is unexpected: with assertions on this fails, otherwise null is
      // returned.
      assert false;
      return null;
    }
  }

  public Path getKey() {
    return item.getKey();
  }
}
