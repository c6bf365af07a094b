package app.ui;

/**
 * Started when the login window opens: with a stored account it signs in with the stored key
 * right away, so the user need not type anything.
 */
class LoginStatusTask implements Runnable {
	final LoginFacade login;

	LoginStatusTask(LoginFacade login) {
		this.login = login;
	}

	public void run() {
		if (login.isAccountReady()) {
			// on the display's thread, as the login window it closes needs
			ServiceLocator.asyncExec(new ItemRefreshTask(this, login.service.getAccountKey()));
		}
	}
}
