/*
 * Callback handed a byte array; TransferSender.sendChunks passes one with block confirmation
 * messages.
 */
package app.ui;

public interface ChunkListener2 extends ElementListener {
  public void writeChunk(byte[] data);
}
