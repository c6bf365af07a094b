package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Free-form bytes carried with a blob message, written as a 4-byte length and the bytes.
 */
public class BlobData {

  private final byte[] data;

  public BlobData(byte[] data) {
    assert data != null;
    this.data = data;
  }

  public static BlobData parse(ByteBuffer input) {
    int length = input.getInt();
    if (length < 0 || length > input.remaining())
      throw new IllegalArgumentException("invalid blob data length " + length);
    byte[] data = new byte[length];
    input.get(data);
    return new BlobData(data);
  }

  public void toBytes(ByteBuffer output) {
    output.putInt(data.length);
    output.put(data);
  }

  public byte[] getData() {
    return data;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BlobData && Arrays.equals(((BlobData) o).data, data);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(data);
  }

  @Override
  public String toString() {
    return "BlobData[" + data.length + " bytes]";
  }
}
