package app.ui;

import java.nio.ByteBuffer;

/**
 * Resolves the correct kind of message by looking at the type byte of a
 * serialized Message. The serialization is still handled by the message itself.
 */
public class MessageDecoder2 {
    /**
     * Comes from the enum ordinal, so reordering the ServiceType constants changes this byte on
     * the wire.
     */
    public static final byte listCheckType = (byte) ServiceType.LISTCHECK.ordinal();

    /**
     * Resolves the correct kind of message by looking at the type byte of a
     * serialized Message. The serialization is still handled by the message
     * itself.
     * 
     * @param bb
     *            The ByteBuffer to decode from
     * @return the correct kind of Message
     */
    public static Message decodeMessage(ByteBuffer bb) {

        // Codes 2 to 9 must match getType of each class below. Any other code is passed to
        // MessageFactory.
        switch (Message.peekType(bb)) {
        case 2:
            return new ShortArrayMessage(bb);
        case 3:
            return new ShortArrayAck(bb);
        case 4:
            return new FragmentTupleMessage(bb);
        case 5:
            return new FragmentAck(bb);
        case 6:
            return new HashKeyPairMessage(bb);
        case 7:
            return new HashKeyPairAck(bb);
        case 8:
            return new ReducedHashKeyMessage(bb);
        case 9:
            return new ReducedHashKeyAck(bb);
        default:
            return MessageFactory.parse(bb);
        }

    }

}
