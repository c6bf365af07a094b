package app.ui;

/**
 * Limits outgoing traffic to a rate in bytes per second, as a token bucket holding at most one
 * second of credit. A send is charged after it happened, so the credit can go below zero; the
 * next send then waits until the credit is back to zero.
 */
public class OutThrottle implements SendQueue {
	private int rate;
	private double credit;
	private long lastRefill = System.nanoTime();

	public OutThrottle(int rate) {
		this.rate = Math.max(1, rate);
		this.credit = this.rate;
	}

	private void refill() {
		long now = System.nanoTime();
		credit = Math.min(rate, credit + (now - lastRefill) * (double) rate / 1e9);
		lastRefill = now;
	}

	@Override
	public synchronized boolean isFull() {
		refill();
		return credit < 0;
	}

	@Override
	public synchronized void waitForSpace(long size) throws InterruptedException {
		refill();
		while (credit < 0) {
			long waitMillis = (long) Math.ceil(-credit * 1000.0 / rate);
			wait(Math.max(1, waitMillis));
			refill();
		}
		credit -= size;
	}

	@Override
	public synchronized void setSendRate(int rate) {
		refill();
		this.rate = Math.max(1, rate);
		credit = Math.min(credit, this.rate);
		notifyAll();
	}
}
