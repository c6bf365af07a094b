/*
 * On each click of the forgot-password link, schedules an "RA-Forgot" usage event with key -1,
 * then opens a ForgotPasswordDialog on the panel's shell.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ForgotPasswordListener extends SelectionAdapter {
	final LoginPanel loginPanel;

	ForgotPasswordListener(LoginPanel panel) {
		loginPanel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		CloudSyncScheduler.scheduleAll(new ActionUsageEvent(-1L, "RA-Forgot", false));
		new ForgotPasswordDialog(loginPanel.getShell()).open();
	}
}
