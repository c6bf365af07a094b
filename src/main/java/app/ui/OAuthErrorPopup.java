/*
 * Runnable that shows an OAuth error dialog over the login page's shell, with the exception as its
 * cause. After open and onFinish return, it disposes the page control, which ends the login.
 */
package app.ui;

class OAuthErrorPopup implements Runnable {
	final OAuthLoginPage owner;

	private final Throwable exception;

	OAuthErrorPopup(OAuthLoginPage owner, Throwable exception) {
		this.owner = owner;
		this.exception = exception;
	}

	public void run() {
		ErrorMessageDialog dlg = new ErrorMessageDialog(owner.getControl().getShell(), new ErrorEvent(Messages2.getString("EmailServicePopup.oauthError"), exception)); //$NON-NLS-1$
		dlg.open();
		dlg.onFinish();
		owner.getControl().dispose();
	}
}
