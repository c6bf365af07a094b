/*
 * Request base whose replies are decoded by PacketFactory6 and whose delegate code is the PIECE
 * service ordinal.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class BasePacket2 extends Request2 {
   public BasePacket2() {
   }

   public final Reply deserializeLegacy(ByteBuffer buffer) {
      // The cast throws ClassCastException if the decoded message is not a Reply.
      return (Reply)PacketFactory6.read(buffer);
   }

   public byte getDelegateCode() {
      return PacketFactory6.PIECE_TYPE;
   }

   public BasePacket2(ByteBuffer buffer) {
      super(buffer);
   }

   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
   }
}
