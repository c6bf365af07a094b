/*
 * Runnable that rebuilds the given search index from scratch when run.
 */
package app.ui;

class RebuildTask implements Runnable {
	final SearchIndex2 index;
	RebuildTask(SearchIndex2 index) {
		this.index = index;
	}
	public void run() {
		index.rebuild();
	}
}
