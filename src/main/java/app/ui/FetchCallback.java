/*
 * Bridges a stamp lookup to an element fetch: whether a stamp arrives or the lookup is cancelled,
 * a FetchRunnable for the same entry is queued on the executor.
 */
package app.ui;

/**
 * Starts fetching the element of an entry once its stamp is known.
 */
class FetchCallback implements Callback2 {
	final EntryState value;
	private final ElementCache cache;
	private final ElementMatcher matcher;
	private final MessageHandler handler;

	FetchCallback(final EntryState value,
			final ElementCache cache,
			final ElementMatcher matcher,
			final MessageHandler handler) {
		this.value = value;
		this.cache = cache;
		this.matcher = matcher;
		this.handler = handler;
	}

	public void onCancelled() {
		onStamp(0);
	}

	public void onStamp(final int i) {
		// The stamp value itself is not used here.
		Services2.getManager().getExecutor().execute(new FetchRunnable(
						this, cache, matcher, handler));
	}
}
