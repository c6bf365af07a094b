/*
 * Single thread that takes packets from a SendScheduler, encodes each into one reusable buffer and
 * sends it on the transport's DatagramChannel, pacing with the congestion controller's send queue
 * and a PacketRateLimiter. While the application runs it polls with a timeout; once shutdown
 * starts it drains the queue for at most 3000 and then stops. An I/O failure is passed to the
 * transport, the queue is cleared and the channel fetched again; the transport is released when
 * run ends.
 */
package app.ui;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.DatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SenderThread extends Thread {
    private static final Logger log = LoggerFactory.getLogger(SenderThread.class);
    private final NetworkNode connection;
    private final TransportLayer socketHandler;
    private final SendScheduler queue = new SendScheduler();
    private final SendQueue sendLimiter;
    private final PacketRateLimiter rateWindow;
    private final ByteBuffer buffer;
    private final Statistics statistics;
    private ReceiverLog pending;
    private int burstCount;
    private long timestamp;
    private Throwable cause;

    public SenderThread(NetworkNode connection, TransportLayer socketHandler) {
        super("Sender");
        pending = null;
        burstCount = 0;
        this.connection = connection;
        timestamp = 1000;
        this.socketHandler = socketHandler;
        sendLimiter = connection.getCongestionController().getQueue();
        rateWindow = new PacketRateLimiter(5000);
        statistics = connection.getCongestionController().getTraffic();
        // Each encoded packet must fit in 1200 bytes; a longer one raises BufferOverflowException
        // in sendPacket and is logged and dropped.
        buffer = ByteBuffer.allocate(1200);
        setPriority(6);
    }

    public void startThread() {
        start();
    }

    public SendScheduler getQueue() {
        return queue;
    }

    @Override
    public void run() {
        try {
            AppContext lifecycle = AppContext.getInstance();
            while (lifecycle.isRunning()) {
                // The channel is fetched on each outer pass, so after a failure the next pass
                // sends on whatever channel the transport now holds.
                DatagramChannel socket = socketHandler.getChannel();
                boolean draining = false;
                long now = 0;
                try {
                    while (true) {
                        Envelope4 packet = null;
                        if (lifecycle.isRunning()) {
                            // A null poll only repeats the loop, which then checks again whether
                            // the application is still running.
                            packet = queue.pollWithTimeout(Flags.slowPolling ? 10000 : 500);
                            if (packet == null) {
                                continue;
                            }
                        } else {
                            if (!draining) {
                                draining = true;
                                now = Clock.now();
                            }
                            packet = queue.poll();
                            // Draining stops when the queue is empty or 3000 have passed since it
                            // began; a packet still left is logged and not sent.
                            if (packet == null || Clock.now() - now > 3000) {
                                if (packet != null) {
                                    log.warn("Could not send all remaining packets in queue, next would have been {} with priority {}", packet, packet.getPriority());
                                }
                                break;
                            }
                        }
                        sendPacket(socket, draining, packet);
                    }
                } catch (ClosedByInterruptException e) {
                    // ClosedByInterruptException is an IOException, so it is caught first and
                    // rethrown to end the thread instead of being handled as a socket failure.
                    throw e;
                } catch (IOException e) {
                    socketHandler.handleFailure(e, socket);
                    queue.clear();
                }
            }
            // A normal stop records the shutdown error as the cause; any other throwable,
            // including the burst RuntimeException from sendPacket, also ends the thread with that
            // cause.
            cause = AppContext.getInstance().getShutdownError();
        } catch (ClosedByInterruptException e) {
            cause = e;
        } catch (InterruptedException e) {
            cause = e;
        } catch (Throwable e) {
            cause = e;
        } finally {
            socketHandler.release();
        }
        log.info(new StringBuilder("Shutting down sender, cause ").append(cause).toString());
    }

    private void sendPacket(DatagramChannel channel, boolean draining, Envelope4 packet) throws IOException, InterruptedException {
        buffer.clear();
        if (packet.hasMessage()) {
            try {
                if (packet.isReady()) {
                    burstCount++;
                    long now = Clock.now();
                    // Counts sends in a window that restarts once more than 3000 have passed; past
                    // 29900 sends in one window each send is logged, and past 30000 the burst is
                    // reported and an exception stops the thread.
                    if (now - timestamp > 3000) {
                        timestamp = now;
                        burstCount = 0;
                    } else if (burstCount > 29900) {
                        log.warn(new StringBuilder("suspecious output rate: ").append(packet).toString());
                        if (burstCount > 30000) {
                            String msg = new StringBuilder("packet burst: ").append(burstCount).append(" packets sent in ").append(now - timestamp).append(" ms").toString();
                            new ErrorReporter2().report("packet burst", msg, "@devuser");
                            throw new RuntimeException(msg);
                        }
                    }
                    TypedAddress peer = (TypedAddress) packet.getDestination();
                    assert peer != null;
                    Endpoint endpoint = peer.getAddress();
                    // The destination's type header goes first; mark records where the packet body
                    // starts, for the error log.
                    peer.writeTypeWithFlag(buffer, connection, packet.getFlag());
                    int mark = buffer.position();
                    try {
                        packet.toBytes(buffer);
                    } catch (RuntimeException e) {
                        log.error(new StringBuilder(String.valueOf(mark)).append(", ").append(buffer).append(", ").append(packet).toString(), e);
                        throw e;
                    }
                    buffer.flip();
                    int expected = buffer.remaining();
                    int written = packet.sendTo(channel, buffer, endpoint);
                    // A short write is only logged; pacing and statistics below still use the full
                    // size.
                    if (written < expected) {
                        log.error(new StringBuilder("Empty message sent - buffer full? Sent: ").append(written).append(", size: ").append(expected).append(", dest: ").append(endpoint).append(", content: ").append(Formatter.bufferToHex(buffer)).toString());
                    } else {
                        assert written == expected : new StringBuilder(String.valueOf(written)).append(", ").append(expected).toString();
                    }
                    // Pacing runs after the send, so the waits delay the next packet rather than
                    // this one.
                    sendLimiter.waitForSpace(expected);
                    rateWindow.waitForCapacity(expected);
                    buffer.flip();
                    statistics.recordOut(expected + 28);
                }
                // Outside draining the packet goes back to the scheduler with the current time
                // whether or not it was ready; while draining it is sent at most once, and the
                // exceptions caught below skip this step.
                if (!draining) {
                    queue.schedule(packet, Clock.now());
                }
            } catch (NotConnectedException e) {
                // ignored
            } catch (BufferOverflowException e) {
                log.error(new StringBuilder("Message too long: ").append(packet.toString()).toString(), e);
            }
        }
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(getName())).append(", fully used: ").append(sendLimiter.isFull()).append(", on queue: ").append(queue.readySize()).toString();
    }
}
