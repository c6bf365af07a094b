/*
 * Marker type with no methods of its own; ReportSenderImpl supplies the send operations.
 */
package app.ui;

public abstract interface ReportSender {
}
