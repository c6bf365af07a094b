/*
 * Folder node over a FolderItem; it reports the FOLDER type and inherits everything else from its
 * base.
 */
package app.ui;

public class FolderNode3 extends AbstractNode2 implements FolderEntry3 {

  public FolderNode3(Name path, FolderItem item) {
    super(path, item);
  }

  public NodeType getNodeType() {
    return NodeType.FOLDER;
  }
}
