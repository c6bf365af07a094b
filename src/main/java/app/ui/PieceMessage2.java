package app.ui;

import java.nio.ByteBuffer;

/**
 * A peer-to-peer message carrying an erasure piece and two piece ids.
 */

public class PieceMessage2 extends BasePacket2 implements PacketListener3 {
  /**
   * The argument order (id1, id2, piece) differs from the wire order (piece, id1, id2).
   */
  public PieceMessage2(PieceId pieceId, PieceId otherPieceId, PieceDescriptor piece) {
    this.pieceId = pieceId;
    this.otherPieceId = otherPieceId;
    this.erasurePiece = piece;
  }

  @Override
  public byte getType() {
    return 4;
  }

  /**
   * Always true for piece messages.
   */
  @Override
  public final boolean isPartitioned() {
    return true;
  }

  /**
   * Stores the upload permission for this piece.
   */
  public void onPacket(UploadPermission info) {
    // The permission is not serialized, so toBytes and the ByteBuffer constructor do not carry it.
    permission = new PieceUploadPermission(info);
  }

  /**
   * Returns the partition key for the first piece id.
   */
  @Override
  public PartitionKey getPartitionKey() {
    // Partitioning uses only the first piece id.
    return new PartitionKey(pieceId);
  }

  /** 
   * Constructor used during deserialization.
   */
  public PieceMessage2(ByteBuffer buffer) {
    // The base fields come first, matching toBytes calling super.toBytes before its own fields.
    super(buffer);
    assert buffer != null;

    // Each field is preceded by a presence byte: 0 means null, and any other value means the field
    // follows.
    if (buffer.get() == 0) {
      erasurePiece = null;
    } else {
      erasurePiece = PieceDescriptor.read(buffer);
    }

    if (buffer.get() == 0) {
      pieceId = null;
    } else {
      pieceId = PieceId.read(buffer);
    }

    if (buffer.get() == 0) {
      otherPieceId = null;
    } else {
      otherPieceId = PieceId.read(buffer);
    }
  }

  /**
   * Writes this object's fields to the buffer.
   */
  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    assert buffer != null;

    // The field order and presence bytes must match the ByteBuffer constructor exactly.
    if (erasurePiece == null) {
      buffer.put((byte) 0);
    } else {
      buffer.put((byte) 1);
      erasurePiece.toBytes(buffer);
    }

    if (pieceId == null) {
      buffer.put((byte) 0);
    } else {
      buffer.put((byte) 1);
      pieceId.toBytes(buffer);
    }

    if (otherPieceId == null) {
      buffer.put((byte) 0);
    } else {
      buffer.put((byte) 1);
      otherPieceId.toBytes(buffer);
    }
  }

  /**
   * Returns a String representation of this object's data fields.
   */
  @Override
  public String toString() {
    String outData = super.toString();
    outData = outData + "\t\terasurepiece3: " + erasurePiece + "\n";
    outData = outData + "\t\tpieceid1: " + pieceId + "\n";
    outData = outData + "\t\tpieceid2: " + otherPieceId + "\n";
    return outData;
  }

  private PieceUploadPermission permission;

  private PieceDescriptor erasurePiece;
  private PieceId pieceId;
  private PieceId otherPieceId;

  public PieceId getPieceId() {
    return pieceId;
  }

  public PieceId getOtherPieceId() {
    return otherPieceId;
  }

  public PieceDescriptor getErasurePiece() {
    return erasurePiece;
  }
}
