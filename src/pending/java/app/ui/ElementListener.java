package app.ui;

/**
 * Base of the listeners that elements and messages report to. A listener that follows an
 * element's path gets each path entry and the error that ended the lookup; the many listener
 * interfaces built on this one add their own callbacks and need neither, so both do nothing
 * unless overridden.
 */
public interface ElementListener {

	/** A path entry of the element arrived. */
	default void onEntry(Path path) {
	}

	/** The element could not be looked up. */
	default void onError(ElementException error) {
	}
}
