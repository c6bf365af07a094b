package app.ui;

import java.nio.ByteBuffer;

/**
 * The abstract superclass for all list check transfer messages.
 */
public abstract class AbstractTransferMessage extends Request2 {

    /**
     * The default constructor.
     */
    public AbstractTransferMessage() {
        super();
    }

    @Override
    public final Reply deserializeLegacy(
        ByteBuffer dbb) {
        // Only reply codes may arrive here. A request type decoded this way would fail the cast to
        // Reply.
        return (Reply) MessageDecoder2.decodeMessage(dbb);
    }

    @Override
    public byte getDelegateCode() {
        // Marks these messages so their replies are decoded by MessageDecoder2.
        return MessageDecoder2.listCheckType;
    }

    /**
     * Deserializes a new AbstractTransferMessage, even as a subclass type.
     * 
     * @param dbb
     *            The ByteBuffer to decode from
     */
    public AbstractTransferMessage(ByteBuffer dbb) {
        super(dbb);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
    }
}
