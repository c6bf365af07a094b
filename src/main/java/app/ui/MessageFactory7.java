/*
 * Turns a buffer into a concrete message: readMessage reads the type code with Message.peekType
 * and calls the matching class's buffer constructor, which parses from the same buffer. Codes not
 * listed fall through to MessageFactory.parse. AbstractMessage2 uses readMessage to decode replies
 * and reports listType as its delegate code.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Parse helper for a fixed set of message types.
 */
public class MessageFactory7 {
   /**
    * Derived from the position of LIST in ServiceType, so reordering that enum's constants changes
    * the byte that every AbstractMessage2 subclass reports from getDelegateCode.
    */
   public static final byte listType = (byte) ServiceType.LIST.ordinal();

   public static Message readMessage(ByteBuffer buffer) {
      byte type = Message.peekType(buffer);
      // Each case number must equal the getType value of the class it builds, such as 12 for
      // ArrayBlockMessage, 13 for ResetMessage2 and 58 for ListUpdateMessage. Otherwise a message
      // written by toBytes would be rebuilt as a different class or passed to the default branch.
      switch(type) {
         // Requests and their replies share this table; for instance, 6 builds SignedArrayMessage
         // and 7 its ClearMessage reply, while 30 and 31 pair KeyMessage3 with KeyedFlagMessage.
         case 6:
            return new SignedArrayMessage(buffer);
         case 7:
            return new ClearMessage(buffer);
         case 8:
            return new ElementRange(buffer);
         case 9:
            return new ClearRequest(buffer);
         case 12:
            return new ArrayBlockMessage(buffer);
         case 13:
            return new ResetMessage2(buffer);
         case 14:
            return new ElementHashes(buffer);
         case 15:
            return new QuotaAdjustResponse(buffer);
         case 28:
            return new SignatureMarkersMessage(buffer);
         case 29:
            return new MachineUploadsMessage3(buffer);
         case 30:
            return new KeyMessage3(buffer);
         case 31:
            return new KeyedFlagMessage(buffer);
         case 32:
            return new HashKeyResult(buffer);
         case 33:
            return new FragmentArray2(buffer);
         case 34:
            return new KeyInfoMessage(buffer);
         case 35:
            return new UploadPermissionAck(buffer);
         case 36:
            return new TimedMessage(buffer);
         case 37:
            return new UploadPermissionRequest(buffer);
         case 42:
            return new LongPairRange(buffer);
         case 43:
            return new StartMessage(buffer);
         // 44 and 45 pair ExtendedKeyMessage with FlagMessage2, and 58 and 59 pair
         // ListUpdateMessage with ListFlagMessage, matching the listener each reply dispatches to.
         case 44:
            return new ExtendedKeyMessage(buffer);
         case 45:
            return new FlagMessage2(buffer);
         case 46:
            return new ItemHashes(buffer);
         case 47:
            return new QuotaAdjustRequest(buffer);
         case 48:
            return new SignedHashKey(buffer);
         case 49:
            return new MachineUploadsMessage2(buffer);
         case 52:
            return new RangeRequestMessage(buffer);
         case 53:
            return new RangeAckMessage(buffer);
         case 54:
            return new SignatureRange(buffer);
         case 55:
            return new MachineUploadsRequestMessage(buffer);
         case 56:
            return new NodeListRequest(buffer);
         case 57:
            return new ProbeAckMessage(buffer);
         case 58:
            return new ListUpdateMessage(buffer);
         case 59:
            return new ListFlagMessage(buffer);
         case 64:
            return new KeyHashes(buffer);
         case 65:
            return new KeyResetRequest(buffer);
         case 66:
            return new OpaqueListRequest(buffer);
         case 67:
            return new BlockAckMessage(buffer);
         case 68:
            return new BlockRangeRequest(buffer);
         case 69:
            return new BlockReplyMessage(buffer);
         case 70:
            return new FragmentRequestMessage(buffer);
         case 71:
            return new FragmentArrayMessage(buffer);
         case 72:
            return new SignedUploadMessage(buffer);
         case 73:
            return new UploadReminderMessage(buffer);
         case 74:
            return new PermissionPairRequest(buffer);
         case 75:
            return new UploadQuotaReplyMessage(buffer);
         case 76:
            return new ChallengeMessage(buffer);
         // 77 builds FlagPairMessage, whose dispatch targets CancelListener2.
         case 77:
            return new FlagPairMessage(buffer);
         case 78:
            return new MachineCreateMessage(buffer);
         case 79:
            return new MachineCreatePacket(buffer);
         case 80:
            return new MachineUploadMessage(buffer);
         case 81:
            return new MachineUploadsPacket(buffer);
         // Codes not listed, including gaps such as 10, 11 and 16 to 27, go to
         // MessageFactory.parse instead of failing here.
         default:
            return MessageFactory.parse(buffer);
      }
   }
}
