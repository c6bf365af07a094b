/*
 * Implements TransferHandler by wrapping each call's arguments in a dedicated message object and
 * passing it, together with the caller's listener, to the inherited inner field's send. No method
 * adds state or checks of its own.
 */
package app.ui;

public class TransferSender extends Delegate implements
    TransferHandler {

  public TransferSender(Transport ctx) {
    super(ctx);
  }

  public void sendControl(ResultListener4 cb, PieceId id, SignedHeader header) {
    inner.send(new PieceReply(id, header), cb);
  }

  public void sendFlag(RawBytesListener l, PieceId pieceId, byte flag) {
    inner.send(new ContentEntry(pieceId, flag), l);
  }

  public void sendTransfer(PacketListener3 l, PieceId id,
      PieceId otherId, PieceDescriptor codec) {
    inner.send(new PieceMessage2(id, otherId, codec), l);
  }

  public void sendChunks(ChunkListener2 responseListener, PieceId id,
      PacketRecord[] blockHashes) {
    inner.send(new BlockConfirmationMessage2(id, blockHashes),
        responseListener);
  }

}
