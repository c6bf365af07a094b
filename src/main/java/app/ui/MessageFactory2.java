/*
 * Turns a buffer into a message by its type code. Codes 2 to 5 map to this package's element,
 * key-list, signature and end messages, and any other code falls through to MessageFactory.parse.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MessageFactory2 {
    public static Message decode(ByteBuffer buffer) {
        byte type = Message.peekType(buffer);
        switch (type) {
            case 2:
                return new ElementMessage(buffer);
            case 3:
                return new ElementKeyListMessage(buffer);
            case 4:
                return new SignatureMessage(buffer);
            case 5:
                return new EndMessage(buffer);
            default:
                return MessageFactory.parse(buffer);
        }
    }
}
