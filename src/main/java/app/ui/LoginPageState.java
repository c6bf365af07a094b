/*
 * Footer state for the login page whose close and back actions follow the login facade's enabled
 * state, read again on each call.
 */
package app.ui;

class LoginPageState extends FooterPane {
	final LoginFacade login;

	LoginPageState( LoginFacade login ) {
		this.login = login;
	}

	@Override
	public String getTitle() {
		return Messages2.getString("LoginFacade.3"); //$NON-NLS-1$
	}

	@Override
	public boolean isCloseable() {
		return login.isEnabled();
	}

	@Override
	public boolean canGoBack() {
		return login.isEnabled();
	}

	@Override
	public String getDetails() {
		return AppUrls.emptyUrl();
	}

}
