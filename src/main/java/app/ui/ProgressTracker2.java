package app.ui;

/**
 * A TaskMonitor that only keeps count: the total grows with addProgress, the work done with
 * setTotal (or is replaced by setProgress), and getPercent relates the two. Messages and failures
 * are not kept.
 */
public class ProgressTracker2 implements TaskMonitor {
	private long total;
	private long done;
	private boolean finished;

	public synchronized void addProgress(long delta) {
		total += delta;
	}

	public synchronized void setTotal(long delta) {
		done += delta;
	}

	public synchronized void setProgress(long progress) {
		done = progress;
	}

	public void debug(String message) {
	}

	public void warn(String message) {
	}

	public void exception(Throwable e) {
	}

	public synchronized void done() {
		finished = true;
	}

	public void check() {
	}

	/**
	 * Work done as a percentage of the total, 0 to 100; 100 once done.
	 */
	public synchronized int getPercent() {
		if (finished) {
			return 100;
		}
		if (total <= 0) {
			return 0;
		}
		return (int) Math.max(0, Math.min(100, done * 100 / total));
	}
}
