/*
 * Decodes a BaseMessage3 by peeking at its type byte and calling the matching subclass's buffer
 * constructor.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MessageReader2 {
   public MessageReader2() {
   }

   public static BaseMessage3 read(ByteBuffer buffer) {
      switch(Message.peekType(buffer)) {
      case -98:
         return new DeliveredNotice(buffer);
      case -97:
         return new AdjacencyMessage(buffer);
      case -95:
         return new AckMessage2(buffer);
      case -94:
         return new RelayMessage(buffer);
      case -93:
         return new ElementStampMessage(buffer);
      // Unrecognised types yield null rather than an exception.
      default:
         return null;
      }
   }
}
