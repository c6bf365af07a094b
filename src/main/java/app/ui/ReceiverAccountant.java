/*
 * Tracks which blocks of a transfer have arrived and decides when to reply with a JumpMessage.
 * received holds one extra bit past the last block, and setting that bit marks completion.
 * nextMissing is the lowest index not yet received, and prefilled blocks are copied in as it
 * advances. gapPending records that nextMissing was moved to a hole and stays set until that block
 * arrives. processData and processAck update this state, then makeResponse chooses to reply now,
 * stay silent, or reply after a countdown.
 */
package app.ui;

public class ReceiverAccountant implements ReceiverState {
  private final int len;
  private BitField received;
  private final BitField prefilled;
  private SharedReference owner;
  private int nextMissing;
  private int retryCountdown = 0;
  private boolean gapPending;
  private int window;
  private JumpMessage currentAck;

  public ReceiverAccountant(SharedReference owner, int numBlocks, BitField prefilledBitField, BitField receivedBitField, int windowStart) {
    this.owner = owner;
    this.len = numBlocks;
    this.window = windowStart;
    this.prefilled = prefilledBitField == BitField.EMPTY ? new BitField(this.len) : prefilledBitField;
    if(receivedBitField != null && receivedBitField != BitField.EMPTY) {
      // The copy leaves the caller's set untouched; after grow it must hold len+1 bits, as the
      // assertion below checks.
      this.received = receivedBitField.copy();
      this.received.grow();
    } else {
      this.received = new BitField(this.len + 1);
    }

    assert this.received.size() == this.len + 1;

    this.nextMissing = windowStart;
    this.gapPending = windowStart > 0;
    this.advanceContiguous();
  }

  public JumpPacket getFinalJump() {
    // Forces completion and moves nextMissing past the last block, so the jump tells the owner the
    // transfer ends at len.
    this.markComplete();
    this.nextMissing = this.len;
    this.gapPending = true;
    return this.owner == null?null:new JumpPacket(this.owner, this.nextMissing);
  }

  public int getWindow() {
    return this.window;
  }

  public JumpMessage processData(DataBlock packet) {
    // The first packet with a location mapping supplies the owner if none was given; without an
    // owner no replies are built.
    if(this.owner == null && packet.hasLocationMapping()) {
      this.owner = packet.getLocationMapping();
    }

    this.retryCountdown--;
    int num = packet.getNum();
    this.received.set(num);
    this.gapPending = this.gapPending && !this.received.isSet(this.nextMissing);
    this.advanceContiguous();
    this.recomputeNext();
    // Only one reply is outstanding at a time: while the last one is unsent, null is returned.
    if(this.currentAck != null && !this.currentAck.isSent()) {
      return null;
    } else {
      this.currentAck = this.makeResponse(packet, num);
      return this.currentAck;
    }
  }

  private JumpMessage makeResponse(TimedPacket packet, int num) {
    if(packet.needsAck()) {
      return this.newResponse(packet, num);
    } else {
      // posterior is the last index of the aligned group of 8 that holds num, capped at the last
      // block: num 13 gives 15, or 13 when len is 14.
      int posterior = Math.min(num | 7, this.len - 1);
      if(this.received.isSet(posterior)) {
        return this.newResponse(packet, num);
      } else if(!this.received.hasUnsetIn(this.nextMissing, num) && !this.gapPending && !this.isComplete()) {
        return null;
      } else if(this.retryCountdown >= 0) {
        return null;
      } else {
        // Otherwise reply at most once every five data packets: processData counts down from 4,
        // and replies resume once the count drops below 0.
        this.retryCountdown = 4;
        return this.newResponse(packet, num);
      }
    }
  }

  private void recomputeNext() {
    // If nextMissing has run off the end without completion, rescan from 0: a first unset bit at
    // len means complete, otherwise jump back to that hole.
    if(this.nextMissing == this.len && !this.isComplete()) {
      int i = this.received.findUnset(0);
      if(i == this.len) {
        this.markComplete();
      } else if(i >= 0) {
        this.nextMissing = i;
        this.gapPending = true;
      } else {
        assert this.isComplete();

      }
    }
  }

  private JumpMessage newResponse(TimedPacket packet, int num) {
    return this.owner == null?null:new JumpMessage(packet, this.owner, this.received, num, this.nextMissing);
  }

  public JumpMessage processAck(AckPacket packet) {
    this.recomputeNext();
    return this.makeResponse(packet, this.len);
  }

  private void advanceContiguous() {
    while(this.nextMissing < this.len && this.received.isSet(this.nextMissing)) {
      ++this.nextMissing;
    }

    if(this.prefilled != null) {
      while(this.nextMissing < this.len && this.prefilled.isSet(this.nextMissing)) {
        this.received.set(this.nextMissing);
        ++this.nextMissing;
      }
    }

  }

  public JumpPacket requestResend(int from) {
    this.window = from;
    // If the first hole from that point is already nextMissing, nothing changes and no jump is
    // sent; a result of -1 is treated as len.
    int i = this.received.findUnset(from);
    if(i == this.nextMissing) {
      return null;
    } else {
      this.nextMissing = i == -1?this.len:i;
      this.gapPending = true;
      return this.owner == null?null:new JumpPacket(this.owner, this.nextMissing);
    }
  }

  private void markComplete() {
    this.received.set(this.len);
  }

  public boolean isComplete() {
    return this.received.isSet(this.len);
  }

  public SharedReference getOwner() {
    return this.owner;
  }

  public String toString() {
    return "ReceiverAckAccountant2[ownerRef=" + this.owner + "]";
  }

  public ChunkMessage acceptAck(AckPacket ack) {
    return this.processAck(ack);
  }

  public ChunkMessage acceptData(DataBlock data) {
    return this.processData(data);
  }
}
