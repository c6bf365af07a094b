package app.ui;

/**
 * Keeps the notification queue of the logged-in user: on each login a new queue and a Refresher
 * that fills it from the notification service, on logout the refresher is disposed and the queue
 * dropped. The queue's listeners stay registered across logins.
 */
public class SessionManager implements SessionListener2 {

	private final CopyOnWriteList listeners = new CopyOnWriteList();

	private NotificationQueue queue;

	private Refresher refresher;

	public SessionManager(Session3 session) {
		session.getListeners().addListener(this);
	}

	/**
	 * @return the queue of the logged-in user
	 * @throws NotLoggedInException when nobody is logged in
	 */
	public synchronized NotificationQueue requireCache() throws NotLoggedInException {
		if (queue == null) {
			throw new NotLoggedInException();
		}
		return queue;
	}

	public void addListener(ReplyHandler listener) {
		listeners.add(listener);
	}

	public void removeListener(ReplyHandler listener) {
		listeners.remove(listener);
	}

	/** Asks for a refresh, e.g. after the notification settings changed. */
	public synchronized void refresh() throws NotLoggedInException {
		if (refresher != null) {
			refresher.requestRefresh();
		}
	}

	public synchronized void notifyLoggedIn(Project project, ChatRoom account) {
		dispose();
		queue = new NotificationQueue(listeners);
		refresher = new Refresher(project, account, queue);
		refresher.requestRefresh();
	}

	public synchronized void notifyLoggedOut(Project project) {
		dispose();
	}

	private void dispose() {
		if (refresher != null) {
			refresher.dispose();
			refresher = null;
		}
		if (queue != null) {
			queue.clear();
			queue = null;
		}
	}
}
