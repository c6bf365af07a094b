/*
 * Runs the automatic login path, login with manual false, as the task that refreshButtons queues.
 */
package app.ui;

import org.eclipse.swt.SWTException;

class LoginDialogRunnable implements Runnable {

	final LoginDialog owner;
	private final Exception creationTrace;

	LoginDialogRunnable(final LoginDialog enclosing) {
		this.owner = enclosing;
		// Captured at construction, so a later failure in run can log where the task was queued as
		// well as where it ran.
		creationTrace = new Exception();
	}

	@Override
	public void run() {
		try {
			owner.login((LoginFacade) owner.getContext(), false);
		} catch (InterruptedException ie) {
			// run cannot throw InterruptedException, so the interrupt flag is set again for later
			// code to see.
			Thread.currentThread().interrupt();
		} catch (SWTException swte) {
			LoginDialog.log.error("SWTException in LoginDialog: " + StackTraces.format(creationTrace) + '\n' + "Control: " + owner.getControl(), swte);
			// Rethrown after logging so the failure still reaches whoever called run.
			throw swte;
		}
	}
}
