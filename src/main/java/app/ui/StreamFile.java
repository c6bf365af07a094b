/*
 * Adapts a managed file to a readable file, opening a download stream over it and reporting its
 * name, its size and its version as the modified time.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

public class StreamFile implements ReadableFile {
  
  public StreamFile(ManagedFile stream) throws TaskAbortException {
    file = stream;
  }

  private ManagedFile file;
  
  public InputStream openStream() throws IOException {
    try {
      return new DownloadInputStream(file.obtainStream(), true);
    } catch (ItemException e) {      
      // The ItemException becomes the cause of a plain IOException, so callers only have to handle
      // IO errors.
      throw (IOException)new IOException().initCause(e);
    }
  }

  public String getName() {
    // Lookup failures give the placeholder "..." instead of throwing; size and modified time fall
    // back to 0 the same way.
    try {
      return file.getNameObject().getName();
    } catch (ItemException e) {
      return "...";
    }
  }
  
  public long getSize() {
    try {
      return file.getSize();
    } catch (ItemException e) {
      return 0;
    }
  }
  
  public String getPath() {
    return null;
  }
  
  public long lastModified() {
    try {
      return file.getVersion();
    } catch (ItemException e) {
      return 0;
    }
  }
}
