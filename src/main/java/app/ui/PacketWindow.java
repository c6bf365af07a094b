/*
 * Keeps the sender's view of a transfer of len packets. A bitmap records the packets the receiver
 * confirmed, with an extra bit at index len that signals completion. sentTimes records the send
 * sequence number at which each packet was last sent, and a cursor sits at the first unconfirmed
 * packet. createPacket picks the next unconfirmed packet whose last send is not newer than the
 * highest acked sequence, or returns an AckPacket when nothing qualifies. handleResponse and
 * handleJump merge receiver feedback and move the cursor. pieceMap.release is told each new
 * position.
 */
package app.ui;

import java.io.IOException;

/**
 * Tracks which packets of a data source the receiver has acknowledged and
 * picks the next packet to send.
 */
public class PacketWindow implements PacketFactory4 {
    private int sendCount = 1;
    private int highestAcked = 1;
    private int prevAcked = 1;
    private int len;
    private DataSource pieceMap;
    private SharedReference sendableRef;
    private LocalReference receiver;
    private BitField bitmap;
    private int[] sentTimes;
    private int cursor;
    private int freshBase;
    private LossEstimator timer;

    public PacketWindow(DataSource source, BitField initialBits,
            SharedReference sendable, LocalReference receiver, int startPos,
            LossEstimator lossEstimator) {
        len = source.getPacketCount();
        assert startPos >= 0 && startPos <= len
                : "len = " + len + ", start pos = " + startPos;
        sendableRef = sendable;
        this.receiver = receiver;
        pieceMap = source;
        cursor = startPos;
        timer = lossEstimator;

        if (initialBits == null || initialBits == BitField.EMPTY) {
            // len + 1 bits: the extra bit at index len marks the whole transfer done, as isDone
            // reads it.
            bitmap = new BitField(len + 1);
        } else {
            bitmap = initialBits;
            bitmap.grow();
        }

        // The count already confirmed at start lets toString report how many packets were
        // confirmed during this send.
        freshBase = bitmap.count();
        assert bitmap.size() - 1 == len
                : "Invalid len for " + source + ". Found: "
                + source.getPacketCount() + ", expected: "
                + (bitmap.size() - 1);
        sentTimes = new int[len];

        pieceMap.release(cursor);
    }

    public void handleJump(JumpPacket jump) {
        int target = jump.getJump();

        // Jump targets outside 0..len are ignored.
        if (target < 0 || target > len) {
            return;
        }

        advanceCursor(target);
    }

    private void advanceCursor(int index) {
        int previous = cursor;
        assert index >= -1 : index;

        // -1 keeps the current cursor but still skips past confirmed packets; example: cursor 3
        // with bits 3 and 4 set moves to 5.
        if (index != -1) {
            cursor = index;
        }

        while (cursor < len && bitmap.isSet(cursor)) {
            cursor++;
        }

        if (previous != cursor) {
            pieceMap.release(cursor);
        }
    }

    public void handleResponse(ChunkMessage response) {
        JumpMessage msg = (JumpMessage) response;
        highestAcked = Math.max(highestAcked, msg.getTick());
        prevAcked = sendCount;
        // Ranges that are inverted, negative or past the bitmap are not merged, but the tick and
        // jump target are still applied.
        if (msg.getOffset() >= 0 && msg.getOffset() <= msg.getEnd()
                && msg.getEnd() <= bitmap.size()) {
            bitmap.orBytes(msg.getOffset(),
                    msg.getEnd(), msg.getArrived());
        }

        int target = msg.getJumpTarget();

        if (target < -1 || target > len) {
            target = -1;
        }

        advanceCursor(target);
    }

    public TimedPacket createPacket(Address address, TimeStamp2 stamp)
            throws IOException {
        int index = cursor;

        while (index < len) {
            if (!isCandidate(index, highestAcked)) {
                index += 1;
            } else {
                break;
            }
        }

        // prevAcked still holding its initial 1 means no response has arrived yet.
        boolean requestAck = (prevAcked == 1);

        // With no candidate left, the sender asks for an ack if a response has arrived; otherwise
        // it resends the last packet so the receiver can answer.
        if ((index >= len) | (index < 0)) {
            if (!requestAck) {
                // Ensure that acking arrives
                sendCount++;
                return new AckPacket(receiver, sendCount);
            } else {
                // Nothing left to send and nothing acked yet: resend the last packet
                index = len - 1;
            }
        }

        // Fetch chunk
        DataBlock block = pieceMap.readPacket(index, receiver, sendCount + 1);
        // A null block leaves sendCount unchanged, and the sender then retries 50 ms later.
        if (block == null) {
            return null;
        }

        sendCount++;

        // A nonzero entry means this packet was sent before, so this send counts as a loss; a
        // first send counts as a plain event.
        if (sentTimes[index] > 0) {
            timer.recordLoss(address);
        } else {
            timer.incrementEvents();
        }

        sentTimes[index] = sendCount;

        // Example: prevAcked 10 and sendCount 29 gives 19 outstanding, above 18, so the block is
        // marked last.
        if (shouldFlush()) {
            block.setLast();
        }

        if (requestAck) {
            // Nothing acked yet. Make the receiver create a mapping.
            block.setLocationMapping(sendableRef);
        }

        if (stamp.isFresh()) {
            block.setDownloadPermission(stamp);
        }

        // The packet just sent now has a sequence number above highestAcked, so it is skipped and
        // the next candidate position is released.
        advanceTo(index);
        return block;
    }

    private boolean isCandidate(int index, int limit) {
        // A packet qualifies if it was never sent (entry 0) or was last sent no later than the
        // highest acked tick, and if it is unconfirmed.
        return (sentTimes[index] <= limit) && !bitmap.isSet(index);
    }

    private void advanceTo(int index) {
        while (index < len) {
            if (!isCandidate(index, highestAcked)) {
                index += 1;
            } else {
                break;
            }
        }

        pieceMap.release(index);
    }

    public boolean isDone() {
        return bitmap.isSet(len);
    }

    public boolean shouldFlush() {
        int outstanding = sendCount - prevAcked;
        return (outstanding > 18);
    }

    public boolean isStalled() {
        int gap = prevAcked - highestAcked;
        int limit = sendCount - prevAcked;
        // Example: prevAcked 40 and highestAcked 35 give a gap of 5, so the window is stalled once
        // sendCount exceeds 69.
        return limit > 24 + gap;
    }

    public int getTick() {
        return sendCount;
    }

    @Override
    public String toString() {
        int count = bitmap.count();
        return "receiver has " + count + " (freshly acked: "
                + (count - freshBase) + ") of " + bitmap.size() + " packets";
    }
}
