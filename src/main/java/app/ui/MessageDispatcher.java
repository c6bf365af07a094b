package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forwards incoming messages to the registered {@link MessageSender2}
 * handlers.
 *
 */
public final class MessageDispatcher implements MessageWriter2 {
    private static final Logger log = LoggerFactory
            .getLogger(MessageDispatcher.class);

    private MessageSender2[] handlers;

    public MessageDispatcher() {
        // Four slots, one per class 0 to 3 returned by ByteClassifier.
        this.handlers = new MessageSender2[4];
    }

    public void setHandler(MessageSender2 handler, int type) {
        assert type >= 0 && type < handlers.length;
        handlers[type] = handler;
    }

    /**
     * Synchronized so that handlers process one incoming message at a time.
     */
    @Override
    public synchronized void write(final PacketSink sink,
            final Address source, final ByteBuffer data) {
        assert data != null;
        // Only negative types reach handlers. Type 85 (ThreadDumpMessage.MESSAGE_TYPE) triggers an
        // error report with thread stacks. Other types are dropped, and a DispatchException
        // silently ends handling of that message.
        byte type = 0;
        try {
            type = Message.peekType(data);
            if (type <= -1) {
                dispatch(sink, type, source, data);
            } else if (type == 85) {
                new ThreadDumpMessage(data);
                new ErrorReporter2().reportError("Thread stacks",
                        ManagementSupport.getProviderName());
            }
        } catch (final DispatchException ex) {
        }
    }

    private void dispatch(final PacketSink sink, final byte type,
            final Address source, final ByteBuffer buf) {
        assert type <= -1;
        final int future = ByteClassifier.classify(type);
        // Messages whose class is out of range or has no handler are dropped. Because write is
        // synchronized, a slow handler delays every other message, hence the 20 ms warning.
        if (future >= 0 && future < handlers.length && handlers[future] != null) {
            final long start = System.currentTimeMillis();
            handlers[future].send(sink, source, buf);
            final long diff = System.currentTimeMillis() - start;
            if (diff > 20) {
                log.warn("Dispatching took " + diff + " ms");
            }
        }
    }
}
