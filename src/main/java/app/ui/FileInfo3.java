/*
 * File node view whose length is the managed file's size. The constructor accepts only a
 * ManagedFile, which is what keeps the cast in getLength valid.
 */
package app.ui;

import java.io.IOException;

public class FileInfo3 extends AbstractNodeInfo implements FileEntry4 {

  protected FileInfo3(CachingFileSystem fs, ManagedFile file) {
    super(fs, file);
  }

  public long getLength() throws IOException {
    try {
      return ((ManagedFile)getEntry()).getSize();
    } catch (ItemException e) {
      throw toIOException(e);
    }
  }

  public NodeType getNodeType() {
    return NodeType.FILE;
  }
}
