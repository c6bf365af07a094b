package app.ui;

/**
 * Gets the reply to a piece index request: the index, or the failure of the request, either
 * locally (onError) or reported by the remote side (onRemoteError).
 */
public interface BlockFetchListener extends BlobVisitor {

	void handleBlob(BlockRange result);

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
