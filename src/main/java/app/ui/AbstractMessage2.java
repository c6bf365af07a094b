package app.ui;

import java.nio.ByteBuffer;

/**
 * Abstract message whose replies are parsed by MessageFactory7.
 */
public abstract class AbstractMessage2 extends Request2 {
   public AbstractMessage2() {
   }

   /**
    * Replies are parsed by MessageFactory7. The cast throws ClassCastException if the decoded
    * message is not a Reply.
    */
   @Override
   public final Reply deserializeLegacy(ByteBuffer buffer) {
      return (Reply) MessageFactory7.readMessage(buffer);
   }

   @Override
   public byte getDelegateCode() {
      return MessageFactory7.listType;
   }

   public AbstractMessage2(ByteBuffer buffer) {
      super(buffer);
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
   }
}
