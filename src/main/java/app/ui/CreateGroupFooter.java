package app.ui;

/**
 * Footer of the create-group dialog: its button labels and a link to the help page.
 */
public class CreateGroupFooter extends FooterPane {

	private final CreateGroupDialogFacade facade;

	private final String helpLink;

	public CreateGroupFooter(CreateGroupDialogFacade facade, String title, String message, String helpLink) {
		super(title, message);
		this.facade = facade;
		this.helpLink = helpLink;
	}

	public CreateGroupDialogFacade getFacade() {
		return facade;
	}

	@Override
	public String getHelpLink() {
		return helpLink;
	}
}
