/*
 * Item whose modification time can be set, with failures reported as IOException.
 */
package app.ui;

import java.io.IOException;

public interface WritableItem extends Item2 {
  void setLastModified(long lastModified) throws IOException;
}
