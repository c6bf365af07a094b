/*
 * Builds element and signature requests and sends each one through the inherited inner channel,
 * together with the caller's listener.
 */
package app.ui;

public class RecentsRequest extends Delegate implements LinkHandler {
    public RecentsRequest(Transport transport) {
        super(transport);
    }

    public void submitRecents(ProgressListener4 listener, Link5[] links, Signature innerMarker, Signature outerMarker) {
        // The SignatureMessage constructor copies both markers.
        this.inner.send(new SignatureMessage(links, innerMarker, outerMarker), listener);
    }

    public void submitElement(KeyListener2 listener, ElementKey elementKey, int index) {
        this.inner.send(new ElementMessage(elementKey, index), listener);
    }
}
