/*
 * File node over an open FileHandle2; its length is asked of the handle on every call.
 */
package app.ui;

import java.io.IOException;

public class FileNode2 extends AbstractNode2 implements FileEntry4 {

  public FileNode2(Name path, FileHandle2 item) {
    super(path, item);
  }

  public long getLength() throws IOException {
    return ((FileHandle2) getItem()).getLength();
  }

  public NodeType getNodeType() {
    return NodeType.FILE;
  }
}
