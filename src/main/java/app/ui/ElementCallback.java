package app.ui;

/**
 * Receives the outcome of fetching an element: the element as it was updated, its verification,
 * or the error that stopped the fetch.
 */
public interface ElementCallback {

	void onElementUpdated(Element2 element) throws ElementException;

	void onElementVerified(Element2 element) throws ElementException;

	void onErrorReceived(ElementException error);
}
