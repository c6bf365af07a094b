package app.ui;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One daemon thread that handles submitted items one at a time, in submission order, through
 * processItem. The thread starts with the first submit. A failing item is logged and the thread
 * goes on with the next.
 */
public abstract class Worker implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(Worker.class);

	private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
	private final String name;
	protected Thread thread;

	protected Worker(String name) {
		this.name = name;
	}

	protected abstract void processItem(Object item);

	/**
	 * Queues an item for the worker thread.
	 */
	public void submit(Object item) {
		synchronized (this) {
			if (thread == null) {
				thread = new Thread(this, name);
				thread.setDaemon(true);
				thread.start();
			}
		}
		queue.add(item);
	}

	@Override
	public void run() {
		try {
			while (true) {
				Object item = queue.take();
				try {
					processItem(item);
				} catch (RuntimeException e) {
					log.error(name + " failed on " + item, e);
				}
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}
}
