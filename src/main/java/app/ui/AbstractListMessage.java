package app.ui;

import java.nio.ByteBuffer;

/**
 * The same as TypedRecord except that its body starts with a count of the
 * tagged chunks that follow it.
 */
public abstract class AbstractListMessage extends TypedRecord2 {
  @Override
  public int readBody(ByteBuffer bytes) {
    int startPos = super.readBody(bytes);
    // The chunk count is a single signed byte.
    byte length = bytes.get();

    for (int i = 0; i < length; i++) {
      int itemLength = Codec2.readChunkLength(bytes);
      int id = bytes.getInt();
      int chunkStart = bytes.position();
      addChunk(bytes, itemLength, id, startPos);
      // Skipping the remainder leaves the buffer at the next chunk, however much addChunk
      // consumed.
      skipChunkRemainder(bytes, chunkStart, itemLength, id);
    }
    return startPos + 1;
  }

  @Override
  public int writeBody(ByteBuffer bytes) {
    int startPos = super.writeBody(bytes);
    int mark = writePlaceholder(bytes);
    // This class writes no chunks of its own, so the count is zero.
    byte varCount = 0;
    writeLevels(bytes, varCount, mark, startPos);
    return startPos + 1;
  }
}
