/*
 * Folder node view over a Folder2 item; it only adds the FOLDER node type to the shared base
 * behavior.
 */
package app.ui;

public class FolderInfo extends AbstractNodeInfo implements FolderEntry3 {

  protected FolderInfo(CachingFileSystem fs, Folder2 folder) {
    super(fs, folder);
  }

  @Override
  public NodeType getNodeType() {
    return NodeType.FOLDER;
  }
}
