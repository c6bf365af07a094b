/*
 * Pairs an ElementKey, a MachineId and a TransferReport and encodes each as an optional chunk.
 * Null fields are skipped on write and stay null after a read into a default-constructed record.
 * The key and detail are decoded with their own read methods, the report through
 * CompositeSerializer.DEFAULT's protocol serializer followed by a cast.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReceiptRecord extends TypedRecord2 {

  private ElementKey key;
  private MachineId detail;
  private TransferReport meta;

  public ReceiptRecord(ElementKey key, MachineId detailId, TransferReport meta) {
    this.key = key;
    this.detail = detailId;
    this.meta = meta;
  }

  @Override
  public short getType() {
    return 1425;
  }

  // standard constructor
  public ReceiptRecord() {
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int version = super.readBody(buffer);

    byte count = buffer.get();
    final int Key_Id = 1355333949;
    final int Detail_Id = 825312327;
    final int Meta_Id = -892481550;

    for (int i = 0; i < count; i++) {
      int bytecount = Codec2.readChunkLength(buffer);
      int keyId = buffer.getInt();
      int mark = buffer.position();
      switch (keyId) {
      // objects
      case Key_Id:
        this.key = ElementKey.read(buffer);
        break;

      case Detail_Id:
        this.detail = MachineId.read(buffer);
        break;

      case Meta_Id:
        // The cast throws ClassCastException if the decoded message is not a TransferReport.
        this.meta = (TransferReport)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
        break;

      default:
        this.addChunk(buffer, bytecount, keyId, version);
      }
      // Called for every chunk, including unknown ones already passed to addChunk.
      skipChunkRemainder(buffer, mark, bytecount, keyId);
    }
    return (version + 1);
  }

  @Override
  public int writeBody(ByteBuffer buffer) {
    int version = super.writeBody(buffer);

    final int Key_Id = 1355333949;
    final int Detail_Id = 825312327;
    final int Meta_Id = -892481550;

    // count ends between 0 and 3, one per non-null field.
    byte count = 0;
    int mark;
    int begin = writePlaceholder(buffer);

    if (this.key != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Key_Id);
      this.key.toBytes(buffer);
      patchLength(buffer, mark);
    }

    if (this.detail != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Detail_Id);
      this.detail.toBytes(buffer);
      patchLength(buffer, mark);
    }
    
    if (this.meta != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Meta_Id);
      this.meta.toBytes(buffer);
      patchLength(buffer, mark);
    }
    
    writeLevels(buffer, count, begin, version);
    return (version + 1);
  }

}
