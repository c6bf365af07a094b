/*
 * Callback that ReportSetAcknowledgement.dispatch calls on the handler once a report set is
 * acknowledged.
 */
package app.ui;

public abstract interface ReportSetRequest extends ResponseHandler {
    public abstract void acknowledgeReportSet();
}
