/*
 * An upload request of wire type 2 that carries a block, a bucket id, a slot index and an upload
 * permission. It also acts as the MessageHandler for its reply and stores the confirmation it
 * receives. Each nullable field is written as a presence byte followed by its encoding.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlockUploadMessage extends BlockMessage implements MessageHandler {

  /**
   * The wire order is block, bucketId, index, uploadPermission, whatever the trailing numbers say.
   */
  private BucketId bucketId;//1

  private byte index;//2

  private Block block;//3

  private UploadPermission uploadPermission;//4

  /**
   * This field is not part of the wire form or toString; only handleResult sets it.
   */
  private BlockConfirmationMessage confirmationMessage;

  public BlockUploadMessage(BucketId bucketId, byte index, Block block, UploadPermission uploadPermission) {
    super();
    this.bucketId = bucketId;
    this.index = index;
    this.block = block;
    this.uploadPermission = uploadPermission;
  }

  @Override
  public byte getType() {
    return (byte) 2;
  }

  /**
   * Being final, no subclass can mark an upload as flagged.
   */
  @Override
  public final boolean isFlagged() {
    return false;
  }

  @Override
  public void handleResult(PacketRecord confirmation) {
    // Wraps the confirmation, which may be null, in a new reply and replaces any earlier one.
    this.confirmationMessage = new BlockConfirmationMessage(confirmation);
  }

  @Override
  public PartitionKey getPartitionKey() {
    // Every upload uses the default partition key.
    return PartitionKey.DEFAULT;
  }

  public BlockUploadMessage(ByteBuffer in) {
    // The BlockMessage header is read first, matching super.toBytes on the write side.
    super(in);
    assert in != null;
    if (in.get() == 0) {
      this.block = null;
    } else {
      this.block = Block.read(in);
    }
    if (in.get() == 0) {
      this.bucketId = null;
    } else {
      this.bucketId = BucketId.read(in);
    }
    // The index is a primitive, so it has no presence byte and is always present.
    this.index = Codec2.readByte(in);
    if (in.get() == 0) {
      this.uploadPermission = null;
    } else {
      this.uploadPermission = UploadPermission.read(in);
    }
  }

  @Override
  public void toBytes(ByteBuffer out) {
    // The writes must mirror the buffer constructor step for step; reordering either side breaks
    // decoding.
    super.toBytes(out);
    assert out != null;
    if (block == null) {
      out.put((byte) 0);
    } else {
      out.put((byte) 1);
      block.toBytes(out);
    }
    if (bucketId == null) {
      out.put((byte) 0);
    } else {
      out.put((byte) 1);
      bucketId.toBytes(out);
    }
    Codec2.writeByte(this.index, out);
    if (uploadPermission == null) {
      out.put((byte) 0);
    } else {
      out.put((byte) 1);
      uploadPermission.toBytes(out);
    }
  }

  @Override
  public String toString() {
    String s = super.toString();
    s += "\t\t" + "block3" + ": " + block + "\n";
    s += "\t\t" + "bucketid1" + ": " + bucketId + "\n";
    // Each label joins the field's type name and its number.
    s += "\t\t" + "byte2" + ": " + index + "\n";
    s += "\t\t" + "pieceuploadpermission4" + ": " + uploadPermission + "\n";
    return s;
  }

  public BucketId getBucketId() {
    return bucketId;
  }

  public byte getIndex() {
    return index;
  }

  public Block getBlock() {
    return block;
  }

  public UploadPermission getUploadPermission() {
    return uploadPermission;
  }
}
