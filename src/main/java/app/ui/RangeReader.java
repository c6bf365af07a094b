package app.ui;

/**
 * An interface representing any object that knows how to read from a
 * offset to offset+length in a byte array.
 */

public interface RangeReader {
  /**
   * Reads from the specified offset in the file, and writes up to length bytes
   * into b starting at bufferOffset
   *
   * @return the number of bytes read
   */
  int read(long offset, byte[] b, int bufferOffset, int length);
}
