package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A folder of the mounted drive that is backed by a stored folder; its children are listed as
 * node infos of the folder's visible entries.
 */
public class RemoteFolderItem extends AbstractItem implements FolderItem {

  public RemoteFolderItem(CachingFileSystem fs, Folder2 folder) {
    super(fs, folder);
  }

  public Folder2 getFolder() {
    return (Folder2) getItem();
  }

  public Collection getChildren() throws IOException {
    try {
      List entries = getFolder().listVisible(false);
      List children = new ArrayList(entries.size());
      for (Iterator it = entries.iterator(); it.hasNext();) {
        Object entry = it.next();
        if (entry instanceof Folder2 || entry instanceof ManagedFile) {
          children.add(AbstractNodeInfo.create(lock, (AbstractItemNode) entry));
        }
      }
      return children;
    } catch (ItemException e) {
      throw toIoException(e);
    }
  }

  /** True when the folder takes new files. */
  public boolean isEmptyFolder() {
    return getFolder().isFolder();
  }

  /** True for a root folder, the only place new folders are made. */
  public boolean isRoot() {
    return getFolder().isRoot();
  }

  public boolean isReadOnly() {
    return getFolder().isReadOnlyItem();
  }

  @Override
  public String toString() {
    return "RemoteFolderItem[" + getItem() + "]";
  }
}
