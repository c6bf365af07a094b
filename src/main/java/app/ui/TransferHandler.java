/*
 * Four send operations, each taking a piece identifier and payload plus the listener passed along
 * with the message.
 */
package app.ui;

public interface TransferHandler {

  void sendControl(ResultListener4 callback,
      PieceId id, SignedHeader header);
  
  void sendFlag(RawBytesListener l, PieceId pieceId, byte flag);

  void sendTransfer(PacketListener3 l, PieceId id,
      PieceId otherId, PieceDescriptor codec);

  void sendChunks(ChunkListener2 responseListener, PieceId id,
      PacketRecord[] blockHashes);
}
