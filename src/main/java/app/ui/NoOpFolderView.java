/*
 * Implements FolderView with no items: setters, handler registration and notifications do nothing,
 * the count is zero, and only getSubscription returns live data, the session's notification
 * settings.
 */
package app.ui;

public class NoOpFolderView implements FolderView {
	
	public void addHandler(ReplyHandler listener) {
	}

	public void removeHandler(ReplyHandler listener) {
	}

	public void updateNotification(ElementKey key, Notification notice, boolean immediate, boolean optional) {		
	}
	
	public void refresh() {
	}

	public int getItemCount() {
		return 0;
	}
	
	public NotificationQueue createPanel() {
		// Each call builds a new queue over a new list, so callers never share one.
		return new NotificationQueue(new CopyOnWriteList());
	}

	public Subscription2 getSubscription() throws AccessDeniedException {
		return App.getSession().getNotificationSettings();
	}		

	public boolean isEmptyView() {
		return false;
	}

	public void attachKey(KeyPair ref, ElementKey key) {
	}

	public void setSubscription(Subscription2 subscription) {
	}

	public void setItemState(ElementKey key, boolean confirmed) {
	}	

}
