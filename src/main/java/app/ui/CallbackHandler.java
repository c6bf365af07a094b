/*
 * Adapts a PieceListener to the ChunkHolder contract. Each delivered value is forwarded together
 * with the stored key, and both a timeout (requestChunk) and a cancellation end in onComplete for
 * that key.
 */
package app.ui;

public class CallbackHandler implements ChunkHolder {
	private PieceListener callback;
	private PartialKey ref;
	private Address target;

	public CallbackHandler(PieceListener callback, Address target,
			PartialKey ref) {
		this.callback = callback;
		this.target = target;
		this.ref = ref;
	}

	public void deliver(Address source, int offset, boolean value) {
		this.callback.onResult(this.ref, value, source);
	}

	public boolean handleRequest(Address target) {
		// Only an address that matches the configured target is handled.
		if (this.target.matches(target))
			return true;
		return false;
	}

	/**
	 * @see app.ui.ChunkHolder#cancelChunk(int)
	 */
	public void cancelChunk(int id) {
		this.callback.onComplete(this.ref);
	}

	/**
	 * @see app.ui.ChunkHolder#requestChunk(int)
	 */
	public void requestChunk(int id) {
		this.callback.onComplete(this.ref);
	}

	public int getPending() {
		// Uses the default ChunkHolder timeout with no extension.
		return ChunkHolder.TIMEOUT;
	}

}
