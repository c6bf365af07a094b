/*
 * Keyed piece-service request of type 8 that carries an optional PieceId, which also forms its
 * partition key. onClose replaces pendingPiece with a fresh NotifyMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PieceMessage3 extends BasePacket2 implements CloseListener {
   private PieceId pieceId;
   private NotifyMessage pendingPiece;

   public byte getType() {
      return 8;
   }

   public final boolean isKeyed() {
      return true;
   }

   public void onClose() {
      this.pendingPiece = new NotifyMessage();
   }

   public PartitionKey getPartitionKey() {
      return new PartitionKey(this.pieceId);
   }

   public PieceMessage3(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      // Presence byte: 0 means no piece id, matching what toBytes writes.
      if(buffer.get() == 0) {
         this.pieceId = null;
      } else {
         this.pieceId = PieceId.read(buffer);
      }

   }

   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      if(this.pieceId == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.pieceId.toBytes(buffer);
      }

   }

   public String toString() {
      String s = super.toString();
      s = s + "\t\tpieceid1: " + this.pieceId + "\n";
      return s;
   }
}
