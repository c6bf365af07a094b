/*
 * Turns a buffer into a message by its type byte: codes 0 through 7 map to block-proxy message
 * classes and anything else goes to MessageFactory.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MessageParser {

    public static final byte BLOCKPROXY_TYPE = (byte) ServiceType.BLOCKPROXY.ordinal();

    public static Message fromBuffer(ByteBuffer buffer) {
        // Codes here must match each class's getType, e.g. 4 for BlockRequestMessage and 6 for
        // BlockConfirmMessage.
        switch (Message.peekType(buffer)) {
            case 0:
                return new BlockMessage2(buffer);
            case 1:
                return new BlockDataMessage(buffer);
            case 2:
                return new BlockUploadMessage(buffer);
            case 3:
                return new BlockConfirmationMessage(buffer);
            case 4:
                return new BlockRequestMessage(buffer);
            case 5:
                return new SharePayloadMessage(buffer);
            case 6:
                return new BlockConfirmMessage(buffer);
            case 7:
                return new ConfirmPayloadMessage(buffer);
            default:
                return MessageFactory.parse(buffer);
        }
    }
}
