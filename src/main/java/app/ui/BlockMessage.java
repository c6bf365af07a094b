package app.ui;

import java.nio.ByteBuffer;

/**
 * Superclass for all Messages sent over the BLOCKPROXY {@link ServiceType}.
 */
public abstract class BlockMessage extends Request2 {

    /**
     * This method transforms a ByteBuffer into a Reply.
     *
     * @return the Reply.
     */
    @Override
    public final Reply deserializeLegacy(ByteBuffer buffer) {
        // Replies are parsed by MessageParser and cast. A type code that parses to a non-Reply
        // throws ClassCastException.
        return (Reply) MessageParser.fromBuffer(buffer);
    }

    /**
     * Method that retrieves the Code for the delegate written to the ByteBuffer.
     *
     * @return the delegate code.
     */
    @Override
    public byte getDelegateCode() {
        return MessageParser.BLOCKPROXY_TYPE;
    }

    public BlockMessage() {
        super();
    }

    public BlockMessage(ByteBuffer in) {
        super(in);
    }

    @Override
    public void toBytes(ByteBuffer out) {
        // Subclasses call this first and then append their own fields, in the order their buffer
        // constructors read them.
        super.toBytes(out);
    }
}
