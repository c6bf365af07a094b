/*
 * Error dialog that shows the given string in place of the event's own message. Its report facade
 * is an ErrorPresentationView over the same error and transport.
 */
package app.ui;

class ErrorPresentation extends InfoErrorDialog {
	final AppLauncher owner;
	private final String title;
	private final Transport model;
	ErrorPresentation(AppLauncher owner,
					  ErrorEvent message,
			String msg, Transport model) {
		super(message);
		this.owner = owner;
		this.title = msg;
		this.model = model;
	}
	@Override
	public String getMessage() {
		return title;
	}
	@Override
	public ErrorDialog getReportFacade() {
		return new ErrorPresentationView(this, getError(),model);
	}
}
