package app.ui;

/**
 * Keeps the notification queue of the logged-in user: on each login a new queue and a Refresher
 * that fills it from the notification service, with the user's open change request (ChangeWatch)
 * that tells it of changes; on logout both are disposed and the queue dropped. The queue's listeners stay registered across logins.
 */
public class SessionManager implements SessionListener2 {

	private final CopyOnWriteList listeners = new CopyOnWriteList();

	private NotificationQueue queue;

	private Refresher refresher;

	private ChangeWatch watch;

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
		watch = new ChangeWatch(refresher, account.getOwnerKey());
		watch.run();
	}

	public synchronized void notifyLoggedOut(Project project) {
		dispose();
	}

	private void dispose() {
		if (watch != null) {
			watch.dispose();
			watch = null;
		}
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
