package app.ui;

import java.io.IOException;

/**
 * Gets the outcome of one request sent on a Connection2: the reply, the error the remote side
 * reported, or the local failure (then reply and remote error are null).
 */
public interface ResponseCallback {

	void onComplete(Reply reply, RemoteError error, IOException failure);

	/** The request could not be sent. */
	default void onError(IOException failure) {
		onComplete(null, null, failure);
	}
}
