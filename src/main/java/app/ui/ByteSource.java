/*
 * Read-only random-access byte source that is read in slices, then closed, then deleted.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ByteSource {
  int getSize();

  ByteBuffer readSlice(int offset, int len) throws IOException;

  void close() throws IOException;

  boolean delete();
}
