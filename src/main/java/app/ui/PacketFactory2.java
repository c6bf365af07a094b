package app.ui;

import java.nio.ByteBuffer;

/*
 * This class reads the packets and dispatches to appropriate packet type implementation.
 */
public class PacketFactory2 {
    /**
     * The value depends on the position of LUCENESEARCH in ServiceType.
     */
    public static final byte SEARCH_TYPE = (byte)ServiceType.LUCENESEARCH.ordinal();

    public static Message readPacket(ByteBuffer byteBuffer) {
        // Types 0 to 5 are this service's own messages; each getType value matches its case here.
        switch (Message.peekType(byteBuffer)) {
        case 0: {
            return new UserRequest(byteBuffer);
        }
        case 1: {
            return new UserAnswer(byteBuffer);
        }
        case 2: {
            return new SearchRequest(byteBuffer);
        }
        case 3: {
            return new SearchAnswer(byteBuffer);
        }
        case 4: {
            return new SessionRequest(byteBuffer);
        }
        case 5: {
            return new SessionAnswer(byteBuffer);
        }
        }
        // Any other type goes to the general message parser.
        return MessageFactory.parse(byteBuffer);
    }
}
