/*
 * Wraps each payload in its request message and sends it through the inner transport, together
 * with the handler that receives the acknowledgement.
 */
package app.ui;

public class ReportSenderImpl extends Delegate implements ReportSender {
    public ReportSenderImpl(Transport inner) {
	super(inner);
    }

    public void sendAbstractReport(AbstractReportRequest handler, FlaggedRecord abstractReport) {
	this.inner.send(new AbstractReportMessage(abstractReport), handler);
    }

    public void sendReportSet(ReportSetRequest handler, ReportListMessage reportset) {
	this.inner.send(new ReportSetMessage(reportset), handler);
    }
}
