/*
 * Base for messages: handle does nothing unless a subclass overrides it, and the body level it
 * adds has no fields of its own, so writeBody emits a zero chunk count and readBody passes every
 * chunk it finds to addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class BaseMessage extends TypedRecord2 {

  public void handle(Resolver resolver) {
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int version = super.readBody(buffer);
    byte count = buffer.get();
    for (int i = 0; i < count; i++) {
      int bytecount = Codec2.readChunkLength(buffer);
      int keyId = buffer.getInt();
      int mark = buffer.position();
      switch (keyId) {
      default:
        this.addChunk(buffer, bytecount, keyId, version);
      }
      skipChunkRemainder(buffer, mark, bytecount, keyId);
    }
    return (version + 1);
  }

  @Override
  public int writeBody(ByteBuffer buffer) {
    int version = super.writeBody(buffer);
    byte count = 0;
    int begin = writePlaceholder(buffer);
    // count stays zero, so this level writes no chunks.
    writeLevels(buffer, count, begin, version);
    return (version + 1);
  }
}
