package app.ui;

class ShowDialogTask implements Runnable {
	final LoginFacade login;
	private final MainFacade mainFacade;

	ShowDialogTask( LoginFacade login, MainFacade mainFacade ) {
		this.login = login;
		this.mainFacade = mainFacade;
	}

	public void run() {
		BrowserOpener ru;
		// Opens a BrowserOpener when a profile exists or no main facade was given. Otherwise it
		// activates the facade; in both cases the install check follows.
		if( login.profile != null || mainFacade == null ) {
			ru = login.profile == null ? new BrowserOpener() : new BrowserOpener(login.profile);
			ru.setSetupDefaults(login.installRequested);
			ru.open();
		}
		else
			mainFacade.activate();

		ServiceLocator.getUi().clearInstallState();
	}	
}
