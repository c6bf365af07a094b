/*
 * Response handler callback, onChunk, receiving a Quota.
 */
package app.ui;

public interface ChunkSink extends ResponseHandler {
   void onChunk(Quota chunk);
}
