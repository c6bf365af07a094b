/*
 * Opens the password recovery dialog from the login dialog's link. Its input is built by the
 * facade's createWidget from the user name read at click time, so recovery starts with whatever
 * name is then in the field.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ForgotPasswordListener2 extends SelectionAdapter {

	final LoginDialog owner;

	private final LoginFacade loginParams;
	private final Composite parentComposite;

	ForgotPasswordListener2(final LoginDialog enclosing, LoginFacade loginParams, Composite parent) {
		this.owner = enclosing;
		this.loginParams = loginParams;
		this.parentComposite = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		new PasswordRecoveryDialog(parentComposite.getShell(), loginParams.createWidget(owner.readName())).open();
	}
}
