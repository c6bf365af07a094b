package app.ui;

/**
 * Base of the listeners that a request's reply is delivered to (NodeListener, RawBytesListener,
 * StopListener, ...): each sub-interface adds the callback for its reply. As a ResponseHandler it
 * is also told of a failed request; a listener that follows an element's path also gets each path
 * entry and the error that ended the lookup. All of these do nothing unless overridden, since
 * most listeners only handle their own reply (ResponseFuture, which many extend, keeps errors).
 */
public interface ElementListener extends ResponseHandler {

	/** A path entry of the element arrived. */
	default void onEntry(Path path) {
	}

	/** The element could not be looked up. */
	default void onError(ElementException error) {
	}

	default void onRemoteError(SerializableException remoteError) {
	}

	default void onError(ChainedIOException e) {
	}
}
