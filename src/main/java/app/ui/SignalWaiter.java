package app.ui;

/**
 * Lets a thread wait until a node has been loaded: the load reports to this listener, and
 * awaitSignal blocks until the load is complete.
 */
public class SignalWaiter implements ClearanceListener {

	private boolean done;

	public void onBegin(AbstractNode node, boolean flag) {
	}

	public void onReady(AbstractNode node) {
	}

	public synchronized void onComplete(AbstractNode node, boolean flag) {
		done = true;
		notifyAll();
	}

	/**
	 * Waits until the load is complete.
	 *
	 * @param timeoutMillis the longest wait; 0 waits as long as it takes
	 * @throws WaitTimeoutException if the time ran out first
	 */
	public synchronized void awaitSignal(int timeoutMillis) throws WaitTimeoutException {
		long end = timeoutMillis > 0 ? System.currentTimeMillis() + timeoutMillis : Long.MAX_VALUE;
		while (!done) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				throw new WaitTimeoutException();
			}
			try {
				wait(Math.min(left, 10000L));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new WaitTimeoutException();
			}
		}
	}
}
