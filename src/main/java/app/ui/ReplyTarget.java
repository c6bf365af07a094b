package app.ui;

/**
 * Waits for a reply that carries nothing but its arrival (see ByteBufferMessage).
 */
public interface ReplyTarget extends ResponseHandler {
	void handleReply();
}
