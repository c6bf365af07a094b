package app.ui;

import org.apache.lucene.search.Query;

/**
 * Runs a search again, after its indexes were not complete or reading them failed.
 */
class SearchRetryTask implements Runnable {
	final SearchService service;
	private final SearchListener callback;
	private final long requestId;
	private final Query query;
	private final String key;

	SearchRetryTask(SearchService service, SearchListener callback, long requestId, Query query, String key) {
		this.service = service;
		this.callback = callback;
		this.requestId = requestId;
		this.query = query;
		this.key = key;
	}

	public void run() {
		service.runSearch(callback, requestId, query, key);
	}
}
