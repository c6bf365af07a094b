package app.ui;

/**
 * Command for the "owner" status link; navigates the toolbar to "owner".
 */
class OpenOwnerFolderCommand implements Command {
	final StatusFacade statusFacade;

	OpenOwnerFolderCommand(StatusFacade statusFacade) {
		this.statusFacade = statusFacade;
	}

	public String getCommandName() {
		return "";
	}

	public void execute() {
		this.statusFacade.getToolbar().navigateTo("owner");
	}
}
