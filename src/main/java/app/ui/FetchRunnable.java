/*
 * Performs one element fetch for an entry through the cache and reports the result to a fresh
 * FetchListener.
 */
package app.ui;

class FetchRunnable implements Runnable {
	final Runnable runnable;
	final FetchCallback cb;
	private final ElementCache cache;
	private final ElementMatcher matcher;
	private final MessageHandler handler;

	FetchRunnable(final FetchCallback cb,
			final ElementCache cache,
			final ElementMatcher matcher,
			final MessageHandler handler) {
		// Kept so RetryHandler can resubmit this same task, with the same cache, matcher and
		// handler.
		this.runnable = this;
		this.cb = cb;
		this.cache = cache;
		this.matcher = matcher;
		this.handler = handler;
	}

	public void run() {
		cache.fetch(matcher, this.cb.value.getKey(), new FetchListener(
						this, handler));
	}
}
