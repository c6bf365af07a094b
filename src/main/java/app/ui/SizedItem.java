/*
 * Item whose size in bytes can be queried, possibly failing with an I/O error.
 */
package app.ui;

import java.io.IOException;

public interface SizedItem extends Item2 {
  long getLength() throws IOException;
}
