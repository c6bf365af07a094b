/*
 * Runnable that calls NotificationScheduler.refresh, so it can be scheduled as a delayed task.
 */
package app.ui;

class RefreshTask12 implements Runnable {
	final NotificationScheduler owner ;

	RefreshTask12(NotificationScheduler scheduler) {
		super();
		this.owner = scheduler;
	}

	@Override
	public void run() {
		owner.refresh();
	}
}
