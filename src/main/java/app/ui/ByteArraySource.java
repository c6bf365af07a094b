/*
 * Serves packets straight from a byte array; packet num starts at offset num*1024, and release has
 * nothing to free.
 */
package app.ui;

public class ByteArraySource extends DataSource {
  private byte[] data;

  public ByteArraySource(byte[] data) {
    this.data = data;
  }

  public DataBlock readPacket(int num, LocalReference inRef, int tick) {
    return new DataBlock(this.data, num * 1024, num, inRef, tick);
  }

  public void release(int num) {
  }

  public int getPacketCount() {
    return DataBlock.blockCount(this.data.length);
  }

  public int getTotalSize() {
    return this.data.length;
  }
}
