/*
 * Folder contract: lists its children as an untyped collection and reports whether it is empty or
 * the root.
 */
package app.ui;

import java.io.IOException;
import java.util.Collection;

public interface FolderItem extends WritableItem, Container {

  Collection getChildren() throws IOException;
  
  boolean isEmptyFolder();

  boolean isRoot();
  
}
