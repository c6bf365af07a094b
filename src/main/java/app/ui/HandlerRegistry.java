package app.ui;

/**
 * The callbacks of the requests a connection has sent and not yet seen answered, by request id.
 */
public interface HandlerRegistry {

	/**
	 * Keeps the callback for the request id.
	 *
	 * @return the attachment for the request: the callback
	 */
	Object register(ResponseCallback callback, short requestId);

	/** Takes the callback of the request id out, or null when there is none. */
	ResponseCallback lookup(short requestId);

	/** Takes all callbacks out, or null when there are none. */
	ResponseCallback[] takeAll();

	boolean isEmpty();

	int size();
}
