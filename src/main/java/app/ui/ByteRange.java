package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A range of bytes from start (inclusive) to end (exclusive), optionally holding its data.
 */

public class ByteRange implements Cloneable {
  /**
   * Creates a new new data range from start to stop (not inclusive).
   *
   * @param start the starting position
   * @param end   the ending position
   */
  public ByteRange(long start, long end) {
    // Empty ranges are not allowed, though this is checked only when assertions are enabled.
    assert end > start;
    this.start = start;
    this.end = end;
  }

  /**
   * Creates a new data range from start to end (exclusive) where "data".length equals (end-start).
   *
   * @param start the starting position
   * @param end   the ending position
   * @param data  the data to fill the range with
   */
  public ByteRange(long start, long end, byte[] data) {
    // data.length is expected to equal end - start, but this is not checked.
    assert end > start;
    this.start = start;
    this.end = end;
    this.data = data;
  }

  /**
   * Returns the size of the data range (end - start).
   *
   * @return the size of the data range
   */
  public long size() {
    return (end - start);
  }

  /**
   * Writes out this range's data to its position in the file.
   *
   * @param raf the output file
   * @throws IOException
   */
  public void writeTo(RandomAccessFile raf) throws IOException {
    // Only ranges built with data can be written.
    assert data != null;
    raf.seek(start);
    raf.write(data);
  }

  /**
   * Reads a portion of the data range into data.
   *
   * @param offset   the offset.
   * @param data     the buffer to read into
   * @param bufferOffset  the offset in the buffer
   * @param toRead   the maximum number of bytes to read
   * @return the amount of data read
   */
  public int read(long offset, byte[] data, int bufferOffset, int toRead) {
    assert offset >= this.start;
    assert offset < end;
    // Reads stop at the range end. For range 100-200, offset 150 and toRead 80, 50 bytes are
    // copied.
    int lengthRead = Math.min(toRead, (int) (end - offset));
    System.arraycopy(this.data, (int) (offset - start), data, bufferOffset, lengthRead);
    return lengthRead;
  }

  /**
   * Reads a portion of this range from the file into data.
   */
  public int readAt(RandomAccessFile raf, long offset, byte[] data, int bufferOffset, int toRead) {
    try {
      assert offset >= this.start;
      assert offset < end;
      // The result of raf.read is returned unchanged, so it may be fewer bytes than asked for, or
      // -1.
      int lengthToRead = (int) Math.min(toRead, end - offset);
      raf.seek(offset);
      return raf.read(data, bufferOffset, lengthToRead);
    } catch (Throwable exception) {
      // IOException is rethrown unchecked, without being wrapped.
      throw sneakyThrow(exception);
    }
  }


  /**
   * Subset the end of the DataRange so that it only encompasses data up to the specified offset.
   *
   * @param offset the offset
   * @return true iff the whole range lies at or beyond offset
   */
  public boolean truncateTo(long offset) {
    // For range 10-20: offset 5 returns true and leaves the range unchanged, offset 15 sets end to
    // 15 and returns false, and offset 25 changes nothing and returns false.
    if (start >= offset) {
      return true;
    }
    if (end > offset) {
      end = offset;
      assert end > start;
      return false;
    }
    return false;
  }

  /**
   * Gets the distance from this data range.
   *
   * @param offset the position
   * @return start - offset if offset is before this, 0 if offset is inside this, else Long.MAX_VALUE
   */
  public long distanceTo(long offset) {
    // For range 100-200: offset 40 gives 60, offset 150 gives 0, and offset 200 or beyond gives
    // Long.MAX_VALUE.
    if (start > offset) {
      return start - offset;
    }
    if (end <= offset) {
      return Long.MAX_VALUE;
    }
    return 0;
  }

  /**
   * Gets how many bytes are left in the DataRange starting from offset.  If offset is before this, then -1 is returned.
   *
   * @param offset the starting position
   * @return offset >= start ? end - offset : -1
   */
  long bytesFrom(long offset) {
    if (offset >= start) {
      return end - offset;
    }
    return -1;
  }

  /**
   * If seg is adjacent to or overlaps this, extends this range to cover both and returns true.
   * Otherwise, this DataRange is not modified and false is returned.
   *
   * @param seg the data range to merge with
   * @return true or false as described above
   */
  boolean merge(ByteRange seg) {
    // The comparisons are strict, so touching ranges merge: 0-10 and 10-20 become 0-20. The data
    // of either range is not combined.
    if (start > seg.end) {
      return false;
    }
    if (end < seg.start) {
      return false;
    }
    start = Math.min(start, seg.start);
    end = Math.max(end, seg.end);
    assert end > start;
    return true;
  }

  /**
   * Returns the end of the data range
   *
   * @return end
   */
  public long getEnd() {
    return end;
  }

  /**
   * Returns the start of the data range
   *
   * @return start
   */
  public long getStart() {
    return start;
  }

  /**
   * Removes length bytes at offset from this data range.
   * <p/>
   * PRECONDITION: bytesFrom(offset) >= length
   * <p/>
   * <ol>
   * <li> if offset == start then start+=length and return null
   * <li> if offset+length == end then end-=length and return null
   * <li> if length < 32 then return null (neither start nor end changes)
   * <li> start=offset+length, return new DataRange from the old start to offset.
   * </ol>
   *
   * @param offset the offset
   * @param length the length
   * @return a new data range from start up to offset, or null as described above
   */
  public ByteRange split(long offset, int length) {
    // Only ranges without data can be split.
    assert data == null;
    assert bytesFrom(offset) >= length : bytesFrom(offset) + ", " + length;
    try {
      // Removing the whole range from its start leaves start == end, which the finally block
      // allows.
      if (offset == start) {
        start += length;
        return null;
      }
      // For range 0-100, split(80, 20) leaves 0-80.
      if (offset == end - length) {
        end -= length;
        return null;
      }
      // A hole shorter than 32 bytes in the middle is ignored and the range stays whole.
      if (length < 32) {
        return null;
      }
      // For range 0-100, split(40, 20) returns 0-40 and leaves this range as 60-100.
      ByteRange result = new ByteRange(start, offset);
      start = offset + length;
      assert end > start;
      return result;
    } finally {
      assert end >= start;
    }
  }

  /**
   * Returns whether range has the same start and end as this one
   *
   * @param range the range
   * @return whether the range argument is the same range
   */
  public boolean sameRange(ByteRange range) {
    return (range != null) && (range.start == start) && (range.end == end);
  }

  /**
   * Sees if the data of the range and the argument are the same.
   *
   * @param raf   the randomfile
   * @param range the range
   * @return whether both ranges are equal
   */
  public boolean matchesData(RandomAccessFile raf, ByteRange range) {
    if (sameRange(range)) {
      assert range.data != null;
      // Compares the file bytes at this range with the other range's in-memory data. The size must
      // fit in an int.
      byte[] inputData = new byte[(int) (end - start)];
      readAt(raf, start, inputData, 0, inputData.length);
      return ArrayUtils.equals(inputData, range.data);
    } else {
      return false;
    }
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at run time, so checked exceptions pass through undeclared. The return
    // type lets callers write "throw sneakyThrow(e)".
    throw (T) thrown;
  }


  private long start;
  private long end;
  private byte[] data;
}
