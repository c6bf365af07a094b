package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * One event from the notification service about a target element: who owns it (the last owner is
 * the direct one), the subscription that produced it and the action that happened. A timed
 * notification carries a TimedAction. Each view that shows it consumes it once; when all have, it
 * counts as consumed.
 */
public class Notification {
	private final ElementKey target;
	private final ElementKey[] owners;
	private final Subscription2 subscription;
	private final Object action;
	private final boolean comment;
	private int pendingViews;
	private boolean consumed;

	public Notification(ElementKey target, ElementKey[] owners, Subscription2 subscription, Object action,
			boolean comment, int views) {
		this.target = target;
		this.owners = owners == null ? new ElementKey[0] : owners;
		this.subscription = subscription;
		this.action = action;
		this.comment = comment;
		this.pendingViews = views;
	}

	public ElementKey getTarget() {
		return target;
	}

	public ElementKey[] getOwners() {
		return owners;
	}

	/**
	 * The direct owner of the target, or null when there is none.
	 */
	public ElementKey getOwner() {
		return owners.length == 0 ? null : owners[owners.length - 1];
	}

	public Subscription2 getSubscription() {
		return subscription;
	}

	public Object getAction() {
		return action;
	}

	public boolean isTimed() {
		return action instanceof TimedAction;
	}

	public boolean isCommentAction() {
		return comment;
	}

	/**
	 * One view has shown the notification.
	 */
	public synchronized void consume() {
		if (pendingViews > 0)
			pendingViews--;
		if (pendingViews == 0)
			consumed = true;
	}

	public synchronized boolean isConsumed() {
		return consumed;
	}

	public synchronized void markConsumed() {
		pendingViews = 0;
		consumed = true;
	}

	/**
	 * False when the folder with the given id is neither the target nor one of its owners, or when
	 * the target was delivered already or is one of the folder's link targets.
	 */
	public boolean shouldNotify(Object folderId, List delivered, List linkTargets) {
		if (delivered != null && delivered.contains(target))
			return false;
		if (linkTargets != null && linkTargets.contains(target))
			return false;
		if (folderId == null || folderId.equals(target))
			return true;
		for (ElementKey owner : owners)
			if (folderId.equals(owner))
				return true;
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Notification))
			return false;
		Notification other = (Notification) o;
		return equal(target, other.target) && Arrays.equals(owners, other.owners) && equal(action, other.action);
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return (target == null ? 0 : target.hashCode()) * 31 + Arrays.hashCode(owners);
	}

	@Override
	public String toString() {
		return "Notification[target=" + target + ", owners=" + Arrays.toString(owners) + ", action=" + action + "]";
	}
}
