/*
 * Unlocks the wrapped element from the first element that arrives and hands it to the delegate as
 * a single update; once that succeeds, later arrivals are ignored.
 */
package app.ui;

// Callback wrapper that unlocks the element from the first returned one and forwards it only once.
// Used by Element2.publish
class OnceNotifier implements ElementCallback {

    final Element2 element;
    private final ElementCallback delegate;
    boolean notified;

    OnceNotifier(Element2 element, ElementCallback delegate) {
	this.element = element;
	this.delegate = delegate;
	notified = false;
    }

    public void onElementUpdated(Element2 returned) throws ElementException {
	try {
	    notifyOnce(delegate, returned);
	} catch (ElementSecurityException e) {
	    onErrorReceived(e);
	}
    }

    /**
     * A security failure on a verification notice is not forwarded, while other element errors
     * reach the delegate.
     */
    public void onElementVerified(Element2 returned) {
	try {
	    notifyOnce(delegate, returned);
	} catch (ElementSecurityException e) {
	} catch (ElementException e) {
	    onErrorReceived(e);
	}
    }

    private void notifyOnce(ElementCallback delegate, Element2 returned) throws ElementException {
	if (notified)
	    return;
	// notified is set only after a successful unlock, so a failed unlock lets a later arrival try
	// again.
	element.unlockFrom(returned);
	notified = true;
	delegate.onElementUpdated(element);
    }

    public void onErrorReceived(ElementException error) {
	delegate.onErrorReceived(error);
    }
}
