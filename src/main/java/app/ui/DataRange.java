/*
 * Holds a start and end offset with the bytes between them, read either from an EditableFile or
 * from a buffer. The encoded form is a marker byte 1, then start and end as longs, then the raw
 * bytes. toBytes writes exactly the layout that the ByteBuffer constructor reads.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class DataRange implements Cloneable {
  public DataRange(ByteRange range, EditableFile source) {
    this.start = range.getStart();
    this.end = range.getEnd();
    data = new byte[(int)(end - start)];
    // The array is sized end - start, so the range must fit in an int.
    source.read(start, data, 0, data.length);
  }

  public DataRange(ByteBuffer source) {
    byte mark = source.get();
    assert mark == 1;
    start = source.getLong();
    end = source.getLong();
    long length = end - start;
    // end < start is rejected, and length < 0 also catches a difference that overflows long.
    if (end < start || length < 0) {
      throw new IllegalArgumentException("Invalid range " + start + " - " + end);
    }
    // Checked before allocating, so a declared length larger than the remaining bytes throws
    // BufferUnderflowException instead of creating the array.
    if (length > source.remaining()) {
      throw new BufferUnderflowException();
    }
    data = new byte[(int) length];
    source.get(data);
  }

  public ByteRange toRange() {
    return new ByteRange(start, end, data);
  }

  public void toBytes(ByteBuffer buffer) {
    buffer.put((byte)1);
    buffer.putLong(this.start);
    buffer.putLong(this.end);
    buffer.put(data);
  }

  public static DataRange fromBuffer(ByteBuffer incoming) {
    return new DataRange(incoming);
  }

  public DataRange copy() {
    try {
      // Object.clone makes a shallow copy, so the copy shares the same data array.
      return (DataRange)super.clone();
    } catch (CloneNotSupportedException e) {
      throw new StoreException2(e);
    }
  }

  @Override
  public Object clone() {
    return copy();
  }

  private long start;
  private long end;
  private byte[] data;
}
