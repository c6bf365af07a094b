package app.ui;

/**
 * Replays a comment change on the CommentsFacade by calling its onResult with the stored element,
 * kind and argument. It is posted to the UI thread for that call.
 */
class CommentUpdateTask implements Runnable {
	final CommentsFacade owner;
	private final SyncElement change;
	private final EventType kind;
	private final Object arg;

	CommentUpdateTask(CommentsFacade owner, SyncElement change, EventType kind, Object arg) {
		this.owner = owner;
		this.change = change;
		this.kind = kind;
		this.arg = arg;
	}

	public void run() {
		owner.onResult(change, kind, arg);
	}
}
