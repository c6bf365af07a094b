/*
 * Turns the outcome of an index fetch into a group result for one owner: a received index is
 * reported as that owner's version with no stamp entries, and both error kinds pass straight
 * through.
 */
package app.ui;

class FetchCompletion implements IndexListener {
	final StampIndex index;
	private final GroupListener callback;
	private final ElementKey owner;

	FetchCompletion(final StampIndex index,
			final GroupListener callback, final ElementKey owner) {
		this.index = index;
		this.callback = callback;
		this.owner = owner;
	}

	public void onIndex(final int index) {
		callback.onGroup(owner, index, new StampEntry[0]);
	}

	public void onError(final ChainedIOException exception) {
		callback.onError(exception);
	}

	public void onRemoteError(final SerializableException exception) {
		callback.onRemoteError(exception);
	}
}
