/*
 * Applies the changes reported since the index's stored version. A latest version of -1, or any
 * remote or I/O error, triggers a full rebuild. A non-empty change array goes to the index's
 * updater, and no changes at all simply commit the index at the new version.
 */
package app.ui;

class IncrementalChangeListener implements GroupListener {
	final SearchIndex2 index;
	IncrementalChangeListener(SearchIndex2 index) {
		this.index=index;
	}
	public void onGroup(
			ElementKey key,
			int latestVersion,
			StampEntry[] change) {
		if (latestVersion==-1) {
			SearchIndex2.log.warn("Could not get incremental changes, rebuilding index from scratch.");
			index.rebuild();
		} else if (change !=null && change.length>0) {
			index.updater.indexElements(change, latestVersion);
		} else {
			index.commit(latestVersion);
		}
	}
	public void onRemoteError(SerializableException exc) {
		SearchIndex2.log.warn("Could not get incremental changes, rebuilding index from scratch.",exc);
		index.rebuild();
	}

	public void onError(ChainedIOException e) {
		SearchIndex2.log.warn("Could not get incremental changes, rebuilding index from scratch.", e);
		index.rebuild();
	}

}
