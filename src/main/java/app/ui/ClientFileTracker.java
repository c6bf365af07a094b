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
	 * Fetches the fragment list of content for the given permissions and waits for it; init asks
	 * the server to set the list up.
	 */
	public FragmentArray openFor(TreeContent content, KeyPair[] permissions, boolean init)
			throws ChainedIOException, InterruptedException {
		NodeRelay relay = new NodeRelay();
		sender.sendNodeList(relay, permissions, init, content.getKey());
		return (FragmentArray) relay.awaitResult();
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

	/**
	 * Commits the changes of content's fragment list to the tracker, signed by this machine, and
	 * waits for the reply. The tracker knows the list by the content key; the permissions the list
	 * was opened with (openFor) are not sent again.
	 *
	 * @return the flag of the tracker's reply
	 */
	public boolean update(TreeContent content, KeyPair[] permissions, ListUpdate changes)
			throws ChainedIOException, InterruptedException {
		SwitchRelay relay = new SwitchRelay();
		sender.sendSwitchMessage(relay, content.getKey(), changes,
				DataApplication.currentNetwork().getConfig().getSession().newContext());
		return Boolean.TRUE.equals(relay.awaitResult());
	}
}
