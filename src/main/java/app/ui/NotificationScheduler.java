package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Schedules notifications in order to adhere to notification intervals
 * according to schedule status and the user's notification settings.
 */
public class NotificationScheduler implements Runnable, ReplyHandler  , SyncCallback2{

	/**
	 * Backoff between balloons. It starts at 30 minutes and doubles after each shown batch (30,
	 * 60, 120 …) until resetBackoff.
	 */
	private int delay = 1800000; // 30 minutes
	private long nextRunTime = 0;
	private ArrayList pending = new ArrayList();
	private HashMap pendingByKey = new HashMap();

	/** On notifications received */
	public synchronized void onReplies(Notification... batch) {
		App.getEventRouter().fireSync(
				EventType2.NOTIFICATIONS_CHANGED, this);

		for (int i = 0; i < batch.length; i++) {
			pending.add(batch[i]);
		}
		refresh();
	}

	/**
	 * Runs when notifications or friend requests are waiting (RefreshTask12 calls this for friend
	 * requests alone); run itself keeps to the backoff.
	 */
	final synchronized void refresh() {
		if (pending.isEmpty() && pendingByKey.isEmpty()) {
			return;
		}
		run();
	}

	public synchronized void run() {
		try {
			long now = Clock.now();
			if (now < nextRunTime) {
				return;
			}
			if (pending.isEmpty() && pendingByKey.isEmpty()) {
				return;
			}
			// When notifications are disabled, the timer still advances and the pending items are
			// dropped.
			if (Notification2.isEnabled()) {
				NotificationBalloon scheduled = new NotificationBalloon(this,
						pending, pendingByKey.values());
				ServiceLocator.getUi().showNotification(scheduled);
			}
			nextRunTime = now + delay;
			// A rerun is scheduled 1 s after the window closes so that items arriving meanwhile go
			// out, for example at 1,801,000 ms.
			OverdueWatcher.INSTANCE.scheduleDelayed(delay + 1000, this);
			// The delay doubles only after scheduling, so that rerun still uses the old delay.
			delay *= 2;
			pending.clear();
			pendingByKey.clear();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}
	}

	public void onReady() {
		App.getEventRouter().fireSync(
				EventType2.NOTIFICATIONS_CHANGED, this);
	}

	public void onList(ArrayList result) {
		App.getEventRouter().fireSync(
				EventType2.NOTIFICATIONS_CHANGED, this);
	}

	/**
	 * Restores the initial delay and shows any waiting batch at once.
	 */
	public synchronized void resetBackoff() {
		nextRunTime = 0;
		delay = 1800000;
		if (!pending.isEmpty() || !pendingByKey.isEmpty()) {
			ServiceLocator.asyncExec(this);
		}
	}

	public void onSyncStart() {
	}

	public synchronized void onSyncResult(ElementKey user, Relation relation) {
		// Entries are keyed by PairKey, so a repeated result for an equal key replaces the earlier
		// request.
		pendingByKey.put(new PairKey(relation), new FriendRequest(user,
				relation));

		// The 3 s wait lets further sync results gather before a refresh.
		OverdueWatcher.INSTANCE.scheduleDelayed(3000L, new RefreshTask12(this));
	}
}
