/*
 * Decodes piece-service messages by peeking at the type byte and calling the matching buffer
 * constructor, and passes any other type on to MessageFactory.parse.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PacketFactory6 {
   public static final byte PIECE_TYPE;

   static {
      // Derived from the enum position, so reordering ServiceType changes this code.
      PIECE_TYPE = (byte)ServiceType.PIECE.ordinal();
   }

   public static Message read(ByteBuffer buffer) {
      switch(Message.peekType(buffer)) {
      case 2:
         return new PieceReply(buffer);
      case 3:
         return new PermissionMapping2(buffer);
      case 4:
         return new PieceMessage2(buffer);
      case 5:
         return new PieceUploadPermission(buffer);
      case 8:
         // Type 8 is PieceMessage3, whose getType returns the same value.
         return new PieceMessage3(buffer);
      case 9:
         return new NotifyMessage(buffer);
      case 10:
         return new ContentEntry(buffer);
      case 11:
         return new BytesPayload(buffer);
      case 12:
         return new BlockConfirmationMessage2(buffer);
      case 13:
         return new ByteArrayMessage(buffer);
      case 16:
         return new BlobPieceReference(buffer);
      case 17:
         return new BooleanMessage2(buffer);
      default:
         return MessageFactory.parse(buffer);
      }
   }
}
