package app.ui;

/**
 * A request queued to a fragment factory: it fetches the fragments it stands for over the
 * connection, for the file with the given content hash.
 */
public interface FragmentFetcher {

	void fetch(Connection2 sink, Key fileHash, boolean useChecksum);
}
