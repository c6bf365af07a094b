/*
 * Declares what a folder view offers: item count and emptiness, ReplyHandler registration, per-key
 * item state and notifications, and reading or replacing its Subscription2, where access checks
 * may throw AccessDeniedException. NoOpFolderView implements it with empty or fixed results.
 */
package app.ui;
import java.io.IOException;

public interface FolderView {
	
	boolean isEmptyView();
	
	int getItemCount();
	
	public void attachKey(KeyPair ref, ElementKey key);
	
	public void addHandler(ReplyHandler listener);
	
	public void removeHandler(ReplyHandler listener);
	
	public void setItemState(ElementKey key, boolean confirmed);
	
	public Subscription2 getSubscription() throws AccessDeniedException;
	
	public void setSubscription(Subscription2 subscription) throws AccessDeniedException, IOException, InterruptedException;
	
	public void refresh();
	
	public NotificationQueue createPanel() throws AccessDeniedException;

	public void updateNotification(ElementKey key, Notification notice, boolean immediate, boolean optional);
}
