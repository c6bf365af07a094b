/*
 * Response handler callback, onChunkDone, receiving a Quota.
 */
package app.ui;

public interface ChunkDoneSink extends ResponseHandler {
   void onChunkDone(Quota chunk);
}
