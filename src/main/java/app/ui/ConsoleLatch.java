package app.ui;

import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;

/**
 * A TaskMonitor for the command line: prints the task's lines and its failure to a stream, and
 * lets a caller wait (await) until the task is done or has failed.
 */
public class ConsoleLatch implements TaskMonitor {
	private final PrintStream out;
	private final CountDownLatch finished = new CountDownLatch(1);
	private long total;
	private long progress;

	public ConsoleLatch(PrintStream out) {
		this.out = out;
	}

	@Override
	public synchronized void addProgress(long delta) {
		total += delta;
	}

	@Override
	public synchronized void setTotal(long done) {
		progress += done;
	}

	@Override
	public synchronized void setProgress(long progress) {
		this.progress = progress;
	}

	@Override
	public void debug(String message) {
		out.println(message);
	}

	@Override
	public void warn(String message) {
		out.println(message);
	}

	@Override
	public void exception(Throwable e) {
		String text = e.getLocalizedMessage();
		out.println("Problem: " + (text == null || text.length() == 0 ? e.getClass().getSimpleName() : text));
		finished.countDown();
	}

	@Override
	public void done() {
		finished.countDown();
	}

	@Override
	public void check() {
	}

	/**
	 * Blocks until done or exception has been called.
	 */
	public void await() throws InterruptedException {
		finished.await();
	}

	public synchronized long getProgress() {
		return progress;
	}

	public synchronized long getTotal() {
		return total;
	}
}
