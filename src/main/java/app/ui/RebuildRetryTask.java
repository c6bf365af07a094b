/*
 * Runnable that rebuilds the given search index from scratch when run.
 */
package app.ui;

class RebuildRetryTask implements Runnable {
	final SearchIndex2 index;
	RebuildRetryTask(SearchIndex2 index) {
		this.index = index;
	}
	public void run() {
		index.rebuild();
	}
}
