package app.ui;

/**
 * Receives the reply to one block request (BlockDataMessage): the block, or the failure of the
 * request, either locally (onError) or reported by the remote side (onRemoteError).
 */
public interface BlockCallback {

	void receive(Block block);

	void onError(AuthException error);

	void onRemoteError(AppException error);
}
