package app.ui;

import java.nio.ByteBuffer;

/**
 * A peer-to-peer message carrying an erasure piece and two piece ids.
 */

public class PieceMessage2 extends BasePacket2 implements PacketListener3 {
  /**
   * The argument order (id1, id2, piece) differs from the wire order (piece, id1, id2).
   */
  public PieceMessage2(PieceId pieceid1, PieceId pieceid2, PieceDescriptor piece) {
    pieceId1 = pieceid1;
    pieceId2 = pieceid2;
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
    return new PartitionKey(pieceId1);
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
      pieceId1 = null;
    } else {
      pieceId1 = PieceId.read(buffer);
    }

    if (buffer.get() == 0) {
      pieceId2 = null;
    } else {
      pieceId2 = PieceId.read(buffer);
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

    if (pieceId1 == null) {
      buffer.put((byte) 0);
    } else {
      buffer.put((byte) 1);
      pieceId1.toBytes(buffer);
    }

    if (pieceId2 == null) {
      buffer.put((byte) 0);
    } else {
      buffer.put((byte) 1);
      pieceId2.toBytes(buffer);
    }
  }

  /**
   * Returns a String representation of this object's data fields.
   */
  @Override
  public String toString() {
    String outData = super.toString();
    outData = outData + "\t\terasurepiece3: " + erasurePiece + "\n";
    outData = outData + "\t\tpieceid1: " + pieceId1 + "\n";
    outData = outData + "\t\tpieceid2: " + pieceId2 + "\n";
    return outData;
  }

  private PieceUploadPermission permission;

  private PieceDescriptor erasurePiece;
  private PieceId pieceId1;
  private PieceId pieceId2;

  public PieceId getPieceId1() {
    return pieceId1;
  }

  public PieceId getPieceId2() {
    return pieceId2;
  }

  public PieceDescriptor getErasurePiece() {
    return erasurePiece;
  }
}
