package app.ui;

/**
 * Receives what a request brought back: a cache entry once its fetch is done (EntryState.fetch)
 * or the confirmation of an uploaded block (BlockConfirmationMessage). Each implementation
 * overrides the callback it is used for; the other does nothing.
 */
public interface MessageHandler {

	/** The entry's fetch finished; its state tells whether it failed. */
	default void handle(EntryState entry) {
	}

	/** The server confirmed a block. */
	default void handleResult(PacketRecord confirmation) {
	}
}
