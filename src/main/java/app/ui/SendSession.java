/*
 * Drives the receiving side of one transfer. Each incoming data block goes to the ChunkRequester
 * and is recorded in a ReceiverAccountant, and any reply it yields is stamped with the
 * ShareHandle's current rate and sent through the output. Once an error message is stored, each
 * later data or ack packet gets an ErrorPacket instead. finishIfComplete and requestChunk make
 * their connection call only while not yet disposed, so at most one of them fires, and never after
 * end or onStop.
 */
package app.ui;

public class SendSession implements ConnectionCallback, TransferHandle,
                                    SessionListener {
  private final ReceiverState receiver;
  private final LocalReference context;
  protected Address endpoint;
  private final ChunkRequester connection;
  private final NodeStats window;
  private PacketSink output;
  private final ShareHandle accountant;
  private final RateMeter rateMeter;
  private String errorMessage;
  private final int patience;
  private boolean started;
  private boolean disposed;
  private int packetCount;

  public SendSession(ConnectionEndpoint output, ChunkRequester connection,
                     Address to, LocalReference context, SharedReference owner,
                     int len, ShareHandle accountant, BitField missing,
                     BitField prefilled, int resendWindow, int patience) {
    this.rateMeter = new RateMeter();
    this.errorMessage = null;
    this.started = false;
    this.disposed = false;
    this.endpoint = to;
    this.accountant = accountant;
    this.connection = connection;
    this.context = context;
    this.connection.onError(this);
    this.patience = patience;
    this.output = output;
    int numBlocks = connection.getLength(len);
    this.window = output.getStats();
    this.receiver = new ReceiverAccountant(owner, numBlocks, missing,
                                           prefilled, resendWindow);
  }

  public void onConnected(ConnectionHandler connection) {
    this.output = connection;
  }

  public int getCompleted() {
    return this.receiver.getWindow();
  }

  public void request(int block) {
    JumpPacket jp = this.receiver.requestResend(block);
    if (jp != null) {
      this.output.deliver(this.endpoint, jp, false);
    }

  }

  private boolean checkError(Address from) {
    if (this.errorMessage == null) {
      return true;
    } else {
      ErrorPacket ep = new ErrorPacket(this.errorMessage,
                                       this.receiver.getOwner());
      this.output.deliver(from, ep, false);
      return false;
    }
  }

  public void handlePacket(DataBlock packet, Address from) {
    ++this.packetCount;
    // A download permission id on the packet is stored as the stats port.
    if (packet.hasDownloadPermission()) {
      this.window.setPort((short)packet.getDownloadPermissionId());
    }

    // The rate meter starts at the first data packet, so its overall rate leaves out any time
    // before data arrived.
    if (!this.started) {
      this.rateMeter.start();
      this.started = true;
    }

    // Each packet, even one later refused because of a stored error, is counted by the accountant
    // and the rate meter.
    this.accountant.onSequenceGap(from, packet.getTick());
    this.rateMeter.recordBytes(packet.getData().remaining());
    if (this.checkError(from)) {
      try {
        // Data goes to the connection first; if that throws, the block is not marked received and
        // no reply is sent.
        this.connection.deliver(from, packet.getNum(), packet.getData());
        ChunkMessage response = this.receiver.acceptData(packet);
        if (this.receiver.isComplete()) {
          this.finishIfComplete();
        }

        this.sendResponse(response, from);
      } catch (PrefixMismatchException ex) {
        // From the next packet on, checkError answers with an ErrorPacket in place of normal
        // handling.
        this.abortOnError();
        this.errorMessage = ex.getMessage();
      } catch (ChunkException ex) {
        // A crypto-state cause also sends an AddressChangeMessage to the sender before aborting.
        if (ex.getCause() instanceof CryptoStateException) {
          AddressChangeMessage msg = new AddressChangeMessage(from);
          this.output.deliver(from, msg);
        }

        this.abortOnError();
        this.errorMessage = ex.getMessage();
      }
    }

  }

  public void handleAck(AckPacket packet, Address from) {
    this.accountant.onSequenceGap(from, packet.getTick());
    if (this.checkError(from)) {
      ChunkMessage response = this.receiver.acceptAck(packet);
      this.sendResponse(response, from);
    }

  }

  private void sendResponse(ChunkMessage msg, Address to) {
    assert this.errorMessage == null;

    if (msg != null) {
      // Each reply carries the accountant's current share value as its rate, which is also
      // recorded as the desired rate.
      int rate = this.accountant.getShareValue();
      msg.setRate(rate);
      this.rateMeter.recordDesired(rate);
      this.output.deliver(to, msg, false);
    }

  }

  /**
   * Uses the same instance lock as requestChunk and end; the disposed check lets finish run at
   * most once.
   */
  private synchronized void finishIfComplete() throws PrefixMismatchException {
    if (!this.disposed) {
      this.rateMeter.stop();
      this.dispose();
      this.connection.finish();
    }

  }

  private void dispose() {
    this.accountant.dispose();
    this.disposed = true;
  }

  private void abortOnError() {
    this.requestChunk(-1);
  }

  public synchronized void requestChunk(int resendWindow) {
    if (!this.disposed) {
      this.dispose();
      boolean dummyChunk = Flags.DEBUG_DUMMY_PAYLOAD;
      this.connection.onStart();
    }

  }

  public boolean isStarted() {
    return this.started;
  }

  public void cancelChunk(int reason) {
    this.accountant.dispose();
  }

  public boolean handleRequest(Address from) {
    return this.endpoint.matches(from);
  }

  public synchronized void end() {
    this.dispose();
    // getFinalJump marks the state complete and yields a jump to len, sent to the endpoint when an
    // owner is known.
    JumpPacket msg = this.receiver.getFinalJump();
    if (msg != null) {
      this.output.deliver(this.endpoint, msg, false);
    }

  }

  public int getReceived() {
    return this.rateMeter.getRate();
  }

  public int getAccountantRate() {
    return this.accountant.getShareValue();
  }

  public int getPending() {
    // Before the first data packet the configured patience is reported; after it, a fixed 20000.
    return this.isStarted() ? 20000 : this.patience;
  }

  public void onStop() {
    this.dispose();
    this.connection.onStop();
  }

  public String toString() {
    return "Sender: " + this.endpoint + ", patience: " + this.getPending() +
        ", receiverAccountant: " + this.receiver;
  }
}
