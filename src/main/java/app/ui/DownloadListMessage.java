/*
 * Serializes an array of DownloadRecord as a single tagged chunk inside a TypedRecord2 body.
 * writeBody writes a count placeholder, then, only when records is non-null, the RECORDS chunk: an
 * int count followed by each record's bytes. readBody rebuilds the array from that chunk and
 * passes any other chunk id to addChunk. After every chunk it calls skipChunkRemainder with the
 * chunk's start position and length.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A Message that serializes a list of Downloads.  It's used to hold
 * the most recent downloads.
 */
public class DownloadListMessage extends AbstractListMessage {
  public DownloadListMessage(DownloadRecord[] records) {
    this.records = records;
  }

  public DownloadRecord[] getRecords() {
    return records;
  }

  @Override
  public short getType() {
    return 1207;
  }

  private DownloadRecord[] records;

  public DownloadListMessage() {
  }

  @Override
  public int readBody(ByteBuffer bytes) {
    int startPos = super.readBody(bytes);
    // The chunk count is a signed byte; a value above 127 reads as negative and the loop body
    // never runs.
    byte length = bytes.get();

    for (int i = 0; i < length; i++) {
      int itemLength = Codec2.readChunkLength(bytes);
      int id = bytes.getInt();
      int chunkStart = bytes.position();

      switch (id) {
        case RECORDS:
          int numRecords = Codec2.readInt(bytes);
          // numRecords comes from the stream; a negative value makes this allocation throw
          // NegativeArraySizeException.
          records = new DownloadRecord[numRecords];
          for(int j = 0; j < numRecords; j++) {
            // Each element is decoded through the default protocol serializer, which reads what
            // toBytes wrote for that record.
            records[j] = (DownloadRecord)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bytes);
          }
          break;
        default:
          addChunk(bytes, itemLength, id, startPos);
          break;
      }
      skipChunkRemainder(bytes, chunkStart, itemLength, id);
    }
    return startPos + 1;
  }

  @Override
  public int writeBody(ByteBuffer bytes) {
    int startPos = super.writeBody(bytes);
    int mark2 = writePlaceholder(bytes);
    byte varCount = 0;
    if (this.records != null) {
      int markRecords = writeHeaderPlaceholder(bytes, RECORDS);
      Codec2.writeInt(records.length, bytes);
      for(DownloadRecord downloadRecord : records) {
        downloadRecord.toBytes(bytes);
      }
      patchLength(bytes, markRecords);
      // varCount counts the chunks actually written, so it is 0 or 1 here.
      ++varCount;
    }
    writeLevels(bytes, varCount, mark2, startPos);
    return startPos + 1;
  }

  private final static int RECORDS = 100348293;
}
