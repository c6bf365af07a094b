package app.ui;

/**
 * Waits for one element fetched from the element store (ElementRequestCache): the element's record
 * and stamp, or the failure (the ResponseHandler methods).
 */
public interface ElementArrival extends ResponseHandler {
	void onArrival(StoredRecord record, int stamp);
}
