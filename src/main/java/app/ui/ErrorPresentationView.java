/*
 * Error dialog view over an error event and a transport; its title comes from that error event.
 */
package app.ui;

class ErrorPresentationView extends ErrorDialog {
	final ErrorPresentation parent;
	ErrorPresentationView(ErrorPresentation parent,
									ErrorEvent message,

						  Transport model) {
		super(message,model);
		this.parent = parent;
	}
	@Override
	public String getTitle() {
		return getError().getTitle();
	}

}
