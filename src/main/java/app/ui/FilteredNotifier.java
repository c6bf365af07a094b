/*
 * Passes updates and errors straight to a delegate, and turns verification notices into updates
 * unless skipFirst is set, in which case they are dropped.
 */
package app.ui;

// Callback wrapper that can ignore verification notices
class FilteredNotifier implements ElementCallback {

    final Element2 element;
    private final ElementCallback delegate;
    private final boolean skipFirst;

    FilteredNotifier(Element2 element, ElementCallback delegate, boolean skipFirst) {
	this.element = element;
	this.delegate = delegate;
	this.skipFirst = skipFirst;
    }

    public void onElementUpdated(Element2 returned) throws ElementException {
	delegate.onElementUpdated(returned);
    }

    public void onErrorReceived(ElementException error) {
	delegate.onErrorReceived(error);
    }

    public void onElementVerified(Element2 returned) throws ElementException {
	// skipFirst is final, so once it is set every verification notice is dropped, not just the
	// first.
	if (skipFirst)
	    return;
	onElementUpdated(returned);
    }
}
