/*
 * Runs on the UI thread after each login attempt to restore the button and cursor.
 */
package app.ui;

class ResetLoginButtonTask implements Runnable {
	final LoginTask loginTask;

	ResetLoginButtonTask(LoginTask task) {
		loginTask = task;
	}

	@Override
	public void run() {
		if (!loginTask.loginPanel.okButton.isDisposed()) {
			loginTask.loginPanel.okButton.setEnabled(true);
			loginTask.loginPanel.okButton.getShell().setCursor(null);
		}
		// busy is cleared even when the button is disposed, so later submits are not blocked.
		loginTask.loginPanel.busy.set(false);
	}

}
