/*
 * Base contract for items: existence, read-only state, modification time and a Path key.
 */
package app.ui;

import java.io.IOException;

public interface Item2 {
  boolean isReadOnly() throws IOException;

  boolean exists() throws IOException;

  long getLastModified() throws IOException;
  
  Path getKey();
}
