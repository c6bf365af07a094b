/*
 * Orders Envelope4 items by ascending getPriority, so SendScheduler's ready queue polls the lowest
 * value first.
 */
package app.ui;

import java.util.Comparator;

class PriorityComparator implements Comparator {
	final SendScheduler scheduler;

	PriorityComparator(SendScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public int comparePriority(Envelope4 o1, Envelope4 o2) {
		return o1.getPriority() - o2.getPriority();
	}

	public int compare(Object o1, Object o2) {
		return this.comparePriority((Envelope4) o1, (Envelope4) o2);
	}
}
