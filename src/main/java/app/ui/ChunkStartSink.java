/*
 * Response handler callback, onChunkStart, receiving a Quota; PacketVisitor.sendPair reports to
 * one.
 */
package app.ui;

public interface ChunkStartSink extends ResponseHandler {
   void onChunkStart(Quota chunk);
}
