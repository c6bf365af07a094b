/*
 * Contract for an open file: positional reads and writes through a ByteBuffer, truncation,
 * flushing and closing, on top of item metadata and length. Reads take an extra flags value that
 * each implementation interprets.
 */
package app.ui;
import java.util.concurrent.TimeoutException;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface FileHandle2 extends WritableItem, SizedItem {

  int read(ByteBuffer buf, long offset, int flags) throws IOException, TimeoutException, ConcurrencyLimitException;
  
  int write(ByteBuffer buf, long offset) throws IOException;
  
  void truncate(long i) throws IOException;
  
  void close() throws IOException;
  
  void flush() throws IOException;
}
