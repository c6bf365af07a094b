package app.ui;

/**
 * Receives the reply to one block request (BlockDataMessage): the block, or the failure of the
 * request, either locally (onError) or reported by the remote side (onRemoteError).
 */
public interface BlockCallback extends BlockReceiver {

	void receive(Block block);

	void onError(AuthException error);

	void onRemoteError(AppException error);

	/**
	 * A failure reported by the transport fails the request like a local one.
	 */
	default void onError(ChainedIOException e) {
		onError(new AuthException(e));
	}

	default void onRemoteError(SerializableException e) {
		onError(new AuthException(e));
	}
}
