package app.ui;

/**
 * Gets the reply to a piece index request: the index, or the failure of the request, either
 * locally (onError) or reported by the remote side (onRemoteError).
 */
public interface BlockFetchListener {

	void handleBlob(BlockRange result);

	void onError(AuthException error);

	void onRemoteError(AppException error);
}
