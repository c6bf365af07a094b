/*
 * Holds the arguments of a visitor dispatch that ResultMessage.dispatch puts off until an
 * acknowledgement. handleAck replays that dispatch, while both error callbacks bypass it and go to
 * the listener.
 */
package app.ui;

class CallbackAdapter implements AckHandler {
	final ResultMessage owner;
	private final MessageVisitor handler;
	private final InsertListener sink;
	private final Footprint keyHolder;
	private final TransactionMessage callback;
	private final EntryBase descriptor;

	CallbackAdapter(ResultMessage message, MessageVisitor visitor, InsertListener listener,
			Footprint footprint, TransactionMessage transactionMessage, EntryBase dataDescriptor) {
		owner = message;
		handler = visitor;
		sink = listener;
		keyHolder = footprint;
		callback = transactionMessage;
		descriptor = dataDescriptor;
	}

	/**
	 * Reads the source record when the acknowledgement arrives, not when the adapter was built.
	 */
	public void handleAck() {
		handler.dispatch(sink, keyHolder, callback, descriptor, descriptor
				.getSourceRecord());
	}

	/**
	 * Local and remote errors alike go to the listener's error callbacks instead of dispatching.
	 */
	public void onError(ChainedIOException error) {
		sink.onError(error);
	}

	public void onRemoteError(SerializableException error) {
		sink.onRemoteError(error);
	}
}
