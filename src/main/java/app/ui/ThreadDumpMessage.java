package app.ui;

import java.nio.ByteBuffer;

/**
 * Message without payload asking for the current thread stacks.
 *
 */
public class ThreadDumpMessage extends Message {
    @Override
    public byte getType() {
        // MessageDispatcher checks for this type, 85, on incoming messages.
        return ThreadDumpMessage.MESSAGE_TYPE;
    }

    public ThreadDumpMessage() {
        super();
    }

    public ThreadDumpMessage(final ByteBuffer data) {
        // No payload: only the base header is read here and written by toBytes.
        super(data);
        assert data != null;
    }

    /** {@inheritDoc} */
    public void toBytes(final ByteBuffer data) {
        super.toBytes(data);
        assert data != null;
    }

    /** {@inheritDoc} */
    public String toString() {
        return super.toString();
    }

    /** Message type */
    public final static byte MESSAGE_TYPE = 0x55;
}
