/*
 * Chooses how to update an index from the version reported back. An equal version only commits, a
 * lead of more than 10000 rebuilds, and any other lead runs an incremental update; errors rebuild.
 */
package app.ui;

class VersionCheckListener implements IndexListener {
	final SearchIndex2 index;
	VersionCheckListener(SearchIndex2 index) {
		this.index=index;
	}
	public void onRemoteError(SerializableException exc) {
		SearchIndex2.log.warn("Could not get stampStamp, rebuilding index from scratch.",exc);
		index.rebuild();

	}
	public void onIndex(int currentVersion) {
		// For example, with 500 stored, 10500 is exactly 10000 ahead and updates incrementally,
		// while 10501 rebuilds.
		if (currentVersion==index.version) {
			SearchIndex2.log.debug("Index is still up to date.");

			index.commit(index.version);

		} else if (currentVersion-index.version>10000) {
			// too many changes, build index from scratch
			SearchIndex2.log.info("To many changes since last index update. Rebuilding index from scratch.");

			index.rebuild();
		}
		else {
			index.runIncrementalUpdate();
		}

	}
	public void onError(ChainedIOException e) {
		SearchIndex2.log.warn("Could not get stampStamp, rebuilding index from scratch.",e);
		index.rebuild();
	}
}
