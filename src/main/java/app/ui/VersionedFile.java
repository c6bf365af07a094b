package app.ui;

/**
 * A read-only file, with a stamp representing the version.
 */

public class VersionedFile {
  /**
   * Constructs a versioned file from an array of ranges, filling the gaps
   * between startOffset and endOffset.
   */
  public VersionedFile(long startOffset, long endOffset, long timestamp, int stamp,
                       DataRange... ranges) {
    this(endOffset, timestamp, stamp, new ByteRangeSet(ranges).fillGaps(startOffset, endOffset));
  }

  /**
   * The file length is the larger of endOffset and the ranges' maximum offset.
   */
  protected VersionedFile(long endOffset, long timestamp, int stamp, ByteRangeSet ranges) {
    this.ranges = ranges;
    this.stamp = stamp;
    this.date = timestamp;
    // Ranges may extend past endOffset, in which case they set the length.
    fileLength = Math.max(ranges.maxOffset(), endOffset);
  }

  /**
   * Returns the distance from pos to the next range holding data.
   * If no such range exists, then this returns -1.
   *
   * @param pos the start position
   * @return the distance to the next data, or -1
   */
  public long nextDifference(long pos) {
    long next = ranges.distanceToNext(pos);
    // Long.MAX_VALUE from distanceToNext means no range lies at or after pos.
    if (next == Long.MAX_VALUE) {
      return -1;
    }
    return next;
  }

  /**
   * Reads from the specified offset in the file, and writes up to length bytes
   * into b starting at bufferOffset.
   *
   * @return The number of bytes read, or 0 if no data is held at offset.
   */
  public int read(long offset, byte[] b, int bufferOffset, int length) {
    if (length > 0) {
      ByteRange range = ranges.findRange(offset);
      if (range == null) {
        // A gap at offset returns 0, the same value as a read of length 0.
        return 0;
      }
      return readFrom(offset, b, bufferOffset, length, range);
    }
    return 0;
  }

  /**
   * EditableFile overrides this to read from its patch file.
   */
  protected int readFrom(long offset, byte[] b, int bufferOffset, int length, ByteRange range) {
    return range.read(offset, b, bufferOffset, length);
  }

  public int getStamp() {
    return stamp;
  }

  public long getFileLength() {
    return fileLength;
  }

  public long getRangeCount() {
    return ranges.totalSize();
  }

  public long getDate() {
    return date;
  }

/**
 * Returns the number of bytes that can be read sequentially starting from offset within this VersionedFile
 *
 * @param offset the offset
 * @return The number of bytes that can be read from offset to the end of the file
 */
  public long lengthFrom(long offset) {
    ByteRange range  = ranges.findRange(offset);
    if (range != null) {
      // Follows adjacent ranges and stops at the first gap. With ranges 0-10 and 10-30,
      // lengthFrom(5) gives 5 + 20 = 25.
      return range.getEnd() - offset + lengthFrom(range.getEnd());
    }
    return 0;
  }

  protected ByteRangeSet ranges;
  protected int stamp;
  protected long date;
  protected long fileLength;
}
