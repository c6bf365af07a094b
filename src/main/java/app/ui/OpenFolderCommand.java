package app.ui;

/**
 * Default command for status links; navigates the toolbar to "folder".
 */
class OpenFolderCommand implements Command {
	final StatusFacade statusFacade;

	OpenFolderCommand(StatusFacade statusFacade) {
		this.statusFacade = statusFacade;
	}

	public String getCommandName() {
		return "";
	}

	public void execute() {
		this.statusFacade.getToolbar().navigateTo("folder");
	}
}
