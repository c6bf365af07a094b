/*
 * Runnable that makes the login facade's header listener report a change, refresh the header, then
 * cancel.
 */
package app.ui;

class HeaderRefreshTask implements Runnable {
	final LoginFacade login;
	HeaderRefreshTask( LoginFacade login ) {
		this.login = login;
	}
	public void run() {
		((HeaderListener)login.getListener()).onChanged();
		((HeaderListener)login.getListener()).updateHeader();
		((HeaderListener)login.getListener()).onCancel();
	}
}
