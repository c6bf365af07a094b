/*
 * Callback that AbstractReportAcknowledgement.dispatch calls on the handler once the
 * acknowledgement for an abstract report has been decoded.
 */
package app.ui;

public abstract interface AbstractReportRequest extends ResponseHandler {
    public abstract void acknowledgeAbstractReport();
}
