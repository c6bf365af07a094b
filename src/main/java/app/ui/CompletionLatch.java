package app.ui;

/**
 * A {@link FailureReporter} for synchronous APIs: waits for a given number of
 * completion signals and joins their {@link ErrorEvent}s.
 */
public class CompletionLatch implements FailureReporter {

	/**
	 * Starts at the expected signal count; extra reports push it below zero, which still counts as
	 * complete.
	 */
	private int pending;
	private ErrorEvent failure;
	
	public CompletionLatch(int numberOfCompletionSignals) {
		this.pending = numberOfCompletionSignals;
	}
	
	/**
	 * Counts down pending counter and joins the exception if not null.
	 * <br> Can be called multiple times by the {@link Transaction2} producer.
	 */
	public void report(ErrorEvent e) {
		synchronized(this) {
			// The first non-null failure becomes the joined exception; later ones are attached to
			// it.
			if (failure==null)
				failure = e;
			else
				if (e!=null)
					failure.addException(e);
			countDown();
		}
	}
	
	private synchronized void countDown() {
		pending--;
		if (pending<=0)
			notifyAll();
	}
	/**
	 * Blocks until all signals arrive, then rethrows the joined failure unchecked; a count of zero
	 * returns at once. An interrupt is rethrown as the InterruptedException itself.
	 */
	public synchronized void await() {
		try {
			while (pending>0)
				wait();
			if (failure!=null)
				throw failure;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Does not block: rethrows any failure reported so far, even while signals are pending.
	 */
	public synchronized void check() {
		try {
			if (failure!=null)
				throw failure;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
