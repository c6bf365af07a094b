package app.ui;

/**
 * The part of the content model that tells the details pane (its properties and comments) of the
 * selection's changes and of its items' events, as the selection model reports them. The
 * selection's active state is the file list's keyboard focus (the focus state), no comment event:
 * it is not passed on, since a listener that is a control (the details pane) would take it as its
 * own enabled state and refuse typing once the focus leaves the list.
 */
class CommentEvents implements CommentsListener {

	private final Object lock = new Object();

	private CommentsListener[] listeners = new CommentsListener[0];

	public void addListener(CommentsListener listener) {
		synchronized (lock) {
			listeners = ArrayUtils.appendItem(listeners, listener,
					new CommentsListener[listeners.length + 1]);
		}
	}

	public void removeListener(CommentsListener listener) {
		synchronized (lock) {
			if (listeners.length > 0) {
				listeners = ArrayUtils.removeItem(listeners, listener,
						new CommentsListener[listeners.length - 1]);
			}
		}
	}

	/** The list's focus: not passed on. */
	public void setEnabled(boolean enabled) {
	}

	public void onSelectionChanged(Selection previous, Selection selection) {
		for (CommentsListener listener : listeners) {
			listener.onSelectionChanged(previous, selection);
		}
	}

	public void onEventSent(AbstractItemNode eventSource, EventType event, Object data) {
		for (CommentsListener listener : listeners) {
			listener.onEventSent(eventSource, event, data);
		}
	}

	public void onEventReceived(Folder2 eventSource, EventType event, Object data) {
		for (CommentsListener listener : listeners) {
			listener.onEventReceived(eventSource, event, data);
		}
	}
}
