package app.ui;

/**
 * Client side of the big-file tracker: asks the shared proxy session for a file's fragment array,
 * for its upload state and whether the content is wanted here.
 */
public class ClientFileTracker {

	private final MessageSender3 sender = new MessageSender3(SharedProxyManager.getInstance());

	/**
	 * Sends the fragment lookup for hashKey; the returned node gets the array, index and flag
	 * when the reply arrives (see awaitResult).
	 */
	public PositionedNode lookupNode(Key hashKey) {
		PositionedNode node = new PositionedNode();
		sender.sendIndexedFlag(node, hashKey);
		return node;
	}

	/**
	 * Asks the server for the file's data on behalf of sink.
	 */
	public void register(CancelListener2 sink, Key hashKey) {
		sender.onCancel(sink, hashKey);
	}

	public MessageSender3 getScheduler() {
		return sender;
	}

	public MessageSender3 getNodeRequester() {
		return sender;
	}
}
