/*
 * An IOException that carries the file it concerns, returned by getFile.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class FileException extends IOException {
  private File file;
  
  public FileException(File f) {
    file = f;
  }
  
  public File getFile() {
    return file;
  }
}
