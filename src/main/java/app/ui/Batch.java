package app.ui;

/**
 * Receives the element store's answer to linking elements into a collection (see
 * MessageVisitor.dispatch(Batch, ...)): the stamp of each linked element, or a failure.
 */
public interface Batch extends ResponseHandler {
	void writeResults(StampEntry[] stamps);
}
