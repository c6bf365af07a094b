/*
 * Tracks one outgoing request until its reply arrives, keeping the request, its handler, a
 * sequence number and the creation time. It turns an incoming packet into either a decoded
 * response or an error for the handler. Timing is split by markSent, whose elapsed value report
 * later subtracts, so markSent must run first for the wait figure to mean time spent after
 * sending.
 */
package app.ui;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

public class DispatchJob {
    private Request2 message;
    protected final ResponseHandler listener;
    private final short sequence;
    private final long startNanos;
    private int sendDelay;

    public DispatchJob(Request2 message, ResponseHandler listener, short sequence) {
        this.listener = listener;
        this.message = message;
        this.sequence = sequence;
        this.startNanos = Clock.now();
    }

    /**
     * Elapsed time from construction to send, in Clock.now units, truncated to int.
     */
    public void markSent() {
        sendDelay = (int) (Clock.now() - startNanos);
    }

    /**
     * With markSent at 2,000 and report at 5,000 after start, the collector gets duration 5,000
     * and wait 3,000; a null collector skips recording.
     */
    public void report(TimingListener collector) {
        if (collector != null) {
            int delay = (int) (Clock.now() - startNanos);
            collector.record(message.getDelegateCode(), message.getType(), delay, delay - sendDelay);
        }
    }

    public short getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return "DispJob[seq=" + sequence + ", disp=" + listener + "]";
    }

    public ResponseHandler getListener() {
        return listener;
    }

    public Request2 getMessage() {
        return message;
    }

    /**
     * A streaming handler is bracketed: onHeader runs before delivery and setEnded after it, both
     * using the header's control flag.
     */
    public void dispatch(PacketHeader header, ByteBuffer content, SocketAddress remoteAddress) {
        StreamingResponseHandler stream = null;
        if (listener instanceof StreamingResponseHandler) {
            stream = (StreamingResponseHandler) listener;
            stream.onHeader(header, header.getPart(), header.isControl());
        }

        if (header.isSpecial()) {
            // special packets carry a remote exception
            SerializableException uex = SerializableException.deserialize(content);
            // Retryable remote errors take the local failure path, so the handler sees onError
            // rather than onRemoteError.
            if (uex.isRetryable())
                notifyFailure(new ChainedIOException("Got connection error from " + remoteAddress, uex));
            else
                listener.onRemoteError(uex);
        } else
            try {
                Response2 response = message.deserializeLegacy(content);
                response.deliver(listener);
            } catch (ClassCastException ex) {
                // A response type that doesn't match the handler surfaces here; the message
                // includes the header and a debug dump of the content.
                throw new RuntimeException("Could not dispatch " + header + ", " + Codec2.toDebugString(content), ex);
            }

        if (stream != null)
            stream.setEnded(header.isControl());
    }

    public void fail(RetryableIOException failure) {
        notifyFailure(failure);
    }

    /**
     * Without a real header, onHeader gets null plus the request's partition key and closed=false,
     * and setEnded(false) follows onError; a null listener drops the failure.
     */
    private void notifyFailure(ChainedIOException failure) {
        if (listener != null) {
            StreamingResponseHandler stream = null;
            if (listener instanceof StreamingResponseHandler) {
                stream = (StreamingResponseHandler) listener;
                stream.onHeader(null, message.getPartitionKey(), false);
            }
            listener.onError(failure);
            if (stream != null)
                stream.setEnded(false);
        }
    }
}
