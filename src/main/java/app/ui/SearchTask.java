/*
 * Carries a listener, request id, parsed query and query string into a single
 * SearchService.runSearch call on whichever thread runs it; SearchService.search schedules it
 * through OverdueWatcher.
 */
package app.ui;

import org.apache.lucene.search.Query;

class SearchTask implements Runnable {
	final SearchService f;

	private final SearchListener callback;

	private final long requestId;

	private final Query query;

	private final String key;

	SearchTask(final SearchService f, final SearchListener callback, final long requestId, final Query query,
			final String key) {
		this.f = f;
		this.callback = callback;
		this.requestId = requestId;
		this.query = query;
		this.key = key;
	}

	@Override
	public void run() {
		f.runSearch(callback, requestId, query, key);
	}
}
