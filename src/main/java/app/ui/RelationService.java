/*
 * Adapts the session's notification queue, reached through a SessionManager built from the user's
 * session, to the folder view interface. Most methods fetch the queue from the manager on each
 * call and treat NotLoggedInException as zero, false or a no-op. createPanel and setSubscription
 * raise AccessDeniedException instead. setSubscription writes new settings only when they differ
 * from the current ones, then saves the project and refreshes the manager.
 */
package app.ui;

public class RelationService implements FolderView {
	private SessionManager handle;

	public RelationService(final UserManager user) {
		handle = new SessionManager(user.getSession());
	}

	/**
	 * Returns the queue's isNotEmpty result unchanged, or false when no user is logged in.
	 */
	public boolean isEmptyView() {
		try {
			return getQueue().isNotEmpty();
		} catch (final NotLoggedInException e) {
			return false;
		}
	}

	private NotificationQueue getQueue() throws NotLoggedInException {
		return handle.requireCache();
	}

	/**
	 * Zero when no user is logged in.
	 */
	public int getItemCount() {
		try {
			return getQueue().size();
		} catch (final NotLoggedInException e) {
			return 0;
		}
	}

	public void attachKey(final KeyPair backup, final ElementKey key) {
		try {
			handle.requireCache().subscribe(backup, key);
		} catch (final NotLoggedInException ignored) {}
	}

	public void removeHandler(final ReplyHandler listener) {
		handle.removeListener(listener);
	}

	public void addHandler(final ReplyHandler listener) {
		handle.addListener(listener);
	}

	public void setItemState(final ElementKey key, final boolean subscription) {
		try {
			handle.requireCache().removeKey(key, subscription);
		} catch (final NotLoggedInException ignored) {}
	}

	public Subscription2 getSubscription() throws AccessDeniedException {
		return App.getSession().getNotificationSettings();
	}

	public void setSubscription(final Subscription2 settings) throws AccessDeniedException, InterruptedException, ChainedIOException {
		final Project session = App.getSession();

		// Equal settings skip the write, the save and the refresh.
		if (!getSubscription().equals(settings)) {
			try {
				session.getSettings().setMetadata(settings);
				session.save();
				// The refresh runs only after the save returns without throwing.
				handle.refresh();
			} catch (final NotLoggedInException e) {
				throw new AccessDeniedException(e);
			}
		}
	}

	/**
	 * Clears every queued notification; does nothing when logged out.
	 */
	public void refresh() {
		try {
			getQueue().clearAll();
		} catch (final NotLoggedInException ignored) {}
	}

	public NotificationQueue createPanel() throws AccessDeniedException {
		try {
			return handle.requireCache();
		} catch (final NotLoggedInException e) {
			throw new AccessDeniedException(e);
		}
	}

	/**
	 * Passes all four arguments to the queue's remove; its result is dropped, and nothing happens
	 * when logged out.
	 */
	public void updateNotification(final ElementKey key, final Notification remove, final boolean persist, final boolean add) {
		try {
			handle.requireCache().remove(key, remove, persist, add);
		} catch (final NotLoggedInException ignored) {}
	}

}
