package app.ui;

/**
 * Hands the pending notifications of a NotificationQueue to a ResponseListener, one target at a
 * time: each notification is delivered as a response for a link to its target.
 */
public class RequestDispatcher {

	private final NotificationQueue queue;

	private final ResponseListener listener;

	public RequestDispatcher(NotificationQueue queue, ResponseListener listener) {
		this.queue = queue;
		this.listener = listener;
	}

	/**
	 * Delivers the notifications pending for the target, each with a link from its direct owner
	 * (the user or group the page names it under) to the target; consumed ones are skipped.
	 */
	public void dispatchAll(ElementKey target, Notification[] notifications) {
		for (Notification notification : notifications) {
			if (!notification.isConsumed()) {
				ElementKey owner = notification.getOwner();
				listener.onResponse(owner == null ? new Link6(target) : new Link6(owner, target), notification);
			}
		}
	}

	public NotificationQueue getQueue() {
		return queue;
	}
}
