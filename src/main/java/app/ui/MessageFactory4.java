/*
 * Decodes report protocol messages by peeking the type byte. Codes 0 to 3 map to the two report
 * requests and their acknowledgements, matching their getType values; any other code goes to
 * MessageFactory.parse.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MessageFactory4 {
    /**
     * Delegate code is the enum ordinal, so it changes if ServiceType constants are reordered.
     */
    public static final byte monitoringType = (byte) ServiceType.MONITORING.ordinal();

    public static Message decode(ByteBuffer bb) {
        switch (Message.peekType(bb)) {
            case 0:
                return new AbstractReportMessage(bb);
            case 1:
                return new AbstractReportAcknowledgement(bb);
            case 2:
                return new ReportSetMessage(bb);
            case 3:
                return new ReportSetAcknowledgement(bb);
            default:
                return MessageFactory.parse(bb);
        }
    }
}
