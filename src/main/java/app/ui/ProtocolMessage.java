/*
 * Base for this package's requests: replies are decoded through MessageFactory2 and cast to Reply,
 * and the delegate code is 0.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class ProtocolMessage extends Request2 {
    @Override
    public final Reply deserializeLegacy(ByteBuffer buffer) {
        // Throws ClassCastException if the decoded message is not a Reply.
        return (Reply)MessageFactory2.decode(buffer);
    }

    @Override
    public byte getDelegateCode() {
        return 0;
    }

    public ProtocolMessage(ByteBuffer buffer) {
        super(buffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
    }

    public ProtocolMessage() {
    }
}
