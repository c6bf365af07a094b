/*
 * Message of type 2949 carrying a group id and a size as tagged chunks. Each chunk is a length, an
 * int tag and the value; readBody reads a one-byte chunk count, stores the two known tags and
 * passes any other tag to addChunk. After each chunk, skipChunkRemainder moves past unread bytes,
 * so unknown or longer values do not misalign the next chunk. writeBody writes a placeholder, both
 * chunks with patched lengths, then the count via writeLevels.
 */
package app.ui;
import java.io.IOException;

import java.nio.ByteBuffer;

public class GroupSettingsPacket extends FlaggedRecord {

  private long groupId;
  private int size;

  public GroupSettingsPacket(long groupId, int size) throws IOException {
    super(true);
    this.groupId = groupId;
    this.size = size;
  }

  @Override
  public short getType() {
    return 2949;
  }

  public GroupSettingsPacket() {
  }

  @Override
  public int readBody(ByteBuffer buf) {
    int position = super.readBody(buf);
    // Read as a signed byte, so a count above 127 gives a negative number and no chunk is read.
    byte numTags = buf.get();

    for (int x = 0; x < numTags; x++) {
      int offset = Codec2.readChunkLength(buf);
      int tag = buf.getInt();
      int start = buf.position();
      switch (tag) {
      case 3599307:
        groupId = Codec2.readLong(buf);
        break;
      case 3530753:
        size = Codec2.readInt(buf);
        break;
      default:
        addChunk(buf, offset, tag, position);
        break;
      }
      skipChunkRemainder(buf, start, offset, tag);
    }
    return 1 + position;
  }

  @Override
  public int writeBody(ByteBuffer buf) {
    int position = super.writeBody(buf);
    byte headerSize = 0;
    int accumulator = writePlaceholder(buf);

    // Counts chunks written; here it ends at 2 and goes to writeLevels.
    headerSize++;
    int offset = writeHeaderPlaceholder(buf, 3530753);
    Codec2.writeInt(size, buf);
    patchLength(buf, offset);

    headerSize++;
    offset = writeHeaderPlaceholder(buf, 3599307);
    Codec2.writeLong(groupId, buf);
    patchLength(buf, offset);

    writeLevels(buf, headerSize, accumulator, position);

    return 1 + position;
  }
}
