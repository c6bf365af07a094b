package app.ui;

/**
 * Sends error reports as report messages over the given transport; the handler, if any, gets the
 * acknowledgement.
 */
public class ErrorSender extends Delegate {

	public ErrorSender(Transport transport) {
		super(transport);
	}

	public void send(AbstractReportRequest handler, ErrorModel report) {
		inner.send(new AbstractReportMessage(report), handler);
	}
}
