/*
 * Runs SearchService.init on its own thread after sleeping delay milliseconds; an interrupt during
 * the sleep skips init.
 */
package app.ui;

class InitTask implements Runnable {
	final SearchService f;

	private final int delay;

	InitTask(final SearchService f, final int delay) {
		this.f = f;
		this.delay = delay;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delay);
			f.init();
		} catch (final InterruptedException e) {
		}
	}
}
