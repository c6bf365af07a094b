package app.ui;

/**
 * Queues an action on the display thread; the manager runs the queued actions once a browser
 * window is open.
 */
class ItemAdder implements Runnable {

	private final DialogManager manager;

	private final ThrowingAction action;

	ItemAdder(DialogManager manager, ThrowingAction action) {
		this.manager = manager;
		this.action = action;
	}

	public void run() {
		ThrowingAction[] queued = manager.pendingActions;
		if (queued == null) {
			manager.pendingActions = new ThrowingAction[] { action };
		} else {
			ThrowingAction[] longer = new ThrowingAction[queued.length + 1];
			System.arraycopy(queued, 0, longer, 0, queued.length);
			longer[queued.length] = action;
			manager.pendingActions = longer;
		}
	}
}
