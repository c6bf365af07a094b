package app.ui;

/**
 * Relays dispatch results to the committer. An open becomes an insert of a fresh TransactionBundle, and
 * errors pass through unchanged.
 */
class ResultForwarder implements OpenedListener {
	final CreateLinksAction action;
	private final Committer listener;

	ResultForwarder(final CreateLinksAction action, final Committer listener) {
		this.action = action;
		this.listener = listener;
	}

	public void onOpened() {
		listener.onInsert(new TransactionBundle());
	}

	public void onError(final ChainedIOException e) {
		listener.onError(e);
	}

	public void onRemoteError(final SerializableException e) {
		listener.onRemoteError(e);
	}
}
