/*
 * Deferred action queued by DialogFacade.showMessage that hands its stored control, title and
 * message to the UI service's showSuccess when run.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class DialogMessageTask implements Runnable {
	final DialogFacade dialog;
	private final Control control;
	private final String title;
	private final String message;

	DialogMessageTask(DialogFacade dialog, Control control, String title, String message) {
		this.dialog = dialog;
		this.control = control;
		this.title = title;
		this.message = message;
	}

	public void run() {
		ServiceLocator.getUi().showSuccess(control, title, message);
	}
}
