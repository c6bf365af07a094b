package app.ui;

/**
 * Element listener receiving the typed messages queued for an owner through onMessages.
 */
public interface MessagesListener extends ElementListener {
	void onMessages(TypedMessage[] messages);
}
