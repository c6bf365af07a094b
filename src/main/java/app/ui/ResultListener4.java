package app.ui;

/**
 * Receives the download permission of a piece together with the mapping of its blocks to buckets.
 */
public interface ResultListener4 extends ResponseHandler {
	void onResult(SessionKey2 permission, HashBuckets mapping);
}
