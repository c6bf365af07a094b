/*
 * Paces the packets of one data source to a single peer and reports the outcome to a listener. A
 * PacketWindow picks each packet. hasMessage, isReady and getTime tell a caller whether a packet
 * exists, whether it is prepared and when it is due, and toBytes then writes the prepared packet.
 * toBytes sets tickPending, so the next getTime call pushes the due time forward by a delay taken
 * from the rate, the retry count or the round-trip time. handleResponse feeds each ack back into
 * the rtt, the rate and the window. finish runs once per sender: it stops it, removes the transfer
 * from its owner, notifies the listener and drops it.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the packets of a data source to a peer, pacing the transmissions by
 * round-trip time and rate.
 */
public class BlockSender implements Abortable, Envelope4, ReplyHandler3 {
    private static final Logger log = LoggerFactory.getLogger(BlockSender.class);

    private Address peer;
    private ResultListener3 listener;
    private int retries = 0;
    private RateController rateControl;

    private long startTime;
    private int sentCount;
    private long nextTickTime;
    private boolean tickPending;
    private long lastAckTime;
    private PacketFactory4 window;
    private NodeStats session;
    private LocalReference receiverRef;
    private SharedReference sendable;
    private TimeStamp2 ackState = new TimeStamp2();
    private boolean broken = false;
    private long brokenSince;
    private int rtt;
    private boolean stopped = false;
    private TimedPacket pending;
    private TransferManager owner;

    /**
     * Creates a new sender.
     *
     * @param startPos index of the first packet to send
     */

    public BlockSender(TransferManager owner, DataSource source, BitField bitmap, Address peer, LocalReference receiverRef, SharedReference sendableRef, int startPos, RateController rateControl, ResultListener3 listener) {
        this.receiverRef = receiverRef;
        this.sendable = sendableRef;
        this.peer = peer;
        this.listener = listener;
        this.rateControl = rateControl;
        int rate = rateControl.getRate();

        // Example: a rate of 1024 gives max 1000, so the first tick falls a random 0 to 1000 ms
        // after start, capped at 2000 ms. A rate of zero would throw ArithmeticException here.
        int max = 1024000 / rate;
        int nextInt = SystemUtil.random.nextInt(max + 1);
        startTime = Clock.now();
        nextTickTime = startTime + Math.min(2000, nextInt);
        // Starting lastAckTime at the first tick makes updateBroken measure silence from when
        // sending begins, not from construction.
        lastAckTime = nextTickTime;
        tickPending = false;
        this.owner = owner;
        session = owner.getSettings();
        // The session count seeds the round-trip estimate until the first response replaces it,
        // truncated to a short.
        rtt = (short) session.getCount();

        window = new PacketWindow(source, bitmap, sendableRef, receiverRef, startPos, session.getSendLossEstimator());
    }

    public int getPriority() {
        return 80;
    }

    public long getTime() {
        // The delay is added only once per sent packet: toBytes sets tickPending and this block
        // clears it. Broken senders wait at least 2000 ms or one rtt. Retries wait retries times
        // rtt, at least 10 ms. Otherwise the wait is 1024000 / rate, capped at 2000 ms and raised
        // to at least 3 ms; a rate of 512000 gives 2, which becomes 3 with a warning.
        if (tickPending) {
            int max;
            if (broken) {
                max = Math.max(2000, getRtt());
            } else if (retries >= 1) {
                max = retries * getRtt();
                if (max < 10) {
                    max = 10;
                }
            } else {
                max = Math.min(1024000 / rateControl.getRate(), 2000);
                if (max < 3) {
                    log.warn("data"
                            + "; delta is low: " + max);
                    max = 3;
                }
            }
            nextTickTime += max;
            // Clamping to now keeps a sender that has fallen behind from sending a burst of
            // overdue packets.
            nextTickTime = Math.max(nextTickTime, Clock.now());
            tickPending = false;
        }

        return nextTickTime;
    }

    private int getRtt() {
        return rtt;
    }

    public boolean getFlag() {
        return false;
    }

    public boolean isReady() {
        try {
            // A prepared packet is held until toBytes consumes it, so repeated calls do not build
            // a second one.
            if (pending != null) {
                return true;
            }

            pending = window.createPacket(peer, ackState);

            if (pending != null) {
                return true;
            }

            // No packet is available yet, so the due time moves 50 ms later before the next
            // attempt.
            nextTickTime += 50;
            return false;
        } catch (IOException ex) {
                // A read failure ends the transfer, passing the sendable's number along with the
                // exception to the listener.
                finish(sendable.getNumber(), ex);
        }

        return false;
    }

    public boolean hasMessage() {
        // After 15 s of continuous broken state the transfer ends with an error. The stopped check
        // below then makes this same call return false.
        if (broken && Clock.now() - brokenSince > 15000) {
            log.warn("Stopping transmission to " + peer
                    + " because broken after " + (Clock.now() - startTime)
                    + "ms" + ", acked packets: " + window + ", rtt: "
                    + getRtt());
            finish(sendable.getNumber(), new IOException(
                    "Stopping since broken " + this));
        }

        if (stopped) {
            return false;
        }

        // The window reports completion, and code -1 makes finish report success through onData.
        if (window.isDone()) {
            finish(-1, null);
            return false;
        }

        updateBroken();
        return true;
    }

    // Broken means the window is stalled and no ack came for more than twice the rtt plus 200 ms.
    private void updateBroken() {
        long sinceAck = Clock.now() - lastAckTime;
        // Example: with rtt 100, the sender counts as broken once the window is stalled and 400 ms
        // have passed without an ack.
        boolean nowBroken = window.isStalled() && sinceAck > 2 * getRtt() + 200;

        if (nowBroken == broken) {
            return;
        }

        broken = !broken;

        if (broken) {
            brokenSince = Clock.now();
        }
    }

    public void toBytes(ByteBuffer buffer) {
        assert pending != null;

        // Consecutive AckPacket sends count as retries and lengthen the delay in getTime; sending
        // any other packet resets the count.
        retries = (pending instanceof AckPacket) ? retries + 1 : 0;
        tickPending = true;
        sentCount++;

        ResultListener3 listenerRef = listener;

        if (listenerRef != null) {
            listenerRef.onAck(sentCount);
        }

        pending.toBytes(buffer);
        pending = null;
    }

    public Address getDestination() {
        return peer;
    }

    public void handleError(String error) {
        finish(0, new IOException(error));
    }

    public void requestChunk(int index) {
        finish(index, null);
    }

    public void cancelChunk(int index) {
        assert false;
    }

    public void handleResponse(ChunkMessage response) {
        lastAckTime = Clock.now();
        // The new rtt is also written back to the session settings as a short.
        rtt = response.toLocal(lastAckTime);
        session.setPort((short) rtt);
        ackState.setBaseline(response.getReceiverStampValue());
        rateControl.setRate(response.getRate());
        window.handleResponse(response);
    }

    public void handleFinish(ControlPacket2 finishPacket) {
        abort();
    }

    public void handleJump(JumpPacket jump) {
        window.handleJump(jump);
    }

    public boolean isSendable() {
        return false;
    }

    @Override
    public String toString() {
        return "Sendable, " + sendable + ", receiver ref: " + receiverRef
                + ", tick " + window.getTick() + "\t" + peer;
    }

    public boolean handleRequest(Address address) {
        return peer.matches(address);
    }

    /**
     * The stopped flag and the synchronization make this body run at most once. Clearing listener
     * afterwards stops any further callbacks. Without an exception, code -1 reports success and
     * any other code goes to onAck.
     */
    public synchronized void finish(int code, Exception e) {
        if (stopped) {
            return;
        }

        stopped = true;
        rateControl.finish();
        owner.removeTransfer(sendable);
        if (listener == null) {
            return;
        }

        if (e == null) {
            if (code == -1) {
                listener.onData(peer, rateControl.getRate());
            } else {
                listener.onAck(code);
            }
        } else {
            listener.onError(e, rateControl.getRate());
        }

        listener = null;
    }

    public int getPending() {
        // Returns 0 once the sender has stopped; otherwise it returns a fixed 600000.
        return stopped ? 0 : 600000;
    }

    public void abort() {
        finish(sendable.getNumber(), new IOException("Transfer aborted"));
    }

    public int sendTo(DatagramChannel channel, ByteBuffer buffer, Endpoint endpoint)
            throws IOException {
        return channel.send(buffer, endpoint.getSocketAddress());
    }
}
