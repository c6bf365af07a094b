package app.ui;

/**
 * Receives the quota the server reports in reply to a receipt request (PacketVisitor.onReceipt).
 */
public interface ChunkListener3 extends ResponseHandler {

	void onChunk(Quota quota);
}
