/*
 * Serves packets for a payload made of a header buffer followed by a ByteSource. Packet 0 is the
 * header buffer, and each later packet is a 1024-byte slice of the source.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

public class BufferSource extends DataSource {
  private ByteBuffer singleBuffer;
  private ByteSource source;

  public BufferSource(ByteBuffer buffer, ByteSource source) {
    this.singleBuffer = buffer;
    this.source = source;
  }

  public void release(int num) {
  }

  public DataBlock readPacket(int num, LocalReference localRef, int tick) throws IOException {
    if(num == 0) {
      return new DataBlock(this.singleBuffer, num, localRef, tick);
    } else {
      // Packet 3 reads source bytes 2048 to 3071, or fewer when the source ends sooner.
      int offset = (num - 1) * 1024;
      int length = Math.min(this.source.getSize() - offset, 1024);
      return new DataBlock(this.source.readSlice(offset, length), num, localRef, tick);
    }
  }

  public int getPacketCount() {
    return DataBlock.blockCount(this.source.getSize()) + 1;
  }

  public int getTotalSize() {
    return this.source.getSize();
  }
}
