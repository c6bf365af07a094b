/*
 * Orders Envelope4 items by ascending send time for SendScheduler's time queue, so peek gives the
 * earliest item.
 */
package app.ui;

import java.util.Comparator;

class SendTimeComparator implements Comparator {
	final SendScheduler scheduler;

	SendTimeComparator(SendScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public int compareTime(Envelope4 o1, Envelope4 o2) {
		return (int) (o1.getTime() - o2.getTime());
	}

	public int compare(Object o1, Object o2) {
		return this.compareTime((Envelope4) o1, (Envelope4) o2);
	}
}
