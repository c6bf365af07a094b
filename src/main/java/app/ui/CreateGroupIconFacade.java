/*
 * Icon-creation dialog for group icons that fixes the icon type to 6 and supplies its own header
 * and title strings.
 */
package app.ui;

public class CreateGroupIconFacade extends CreateIconFacade {
	public CreateGroupIconFacade(SettingsStore store) {
		super(store, (byte) 6);
	}
	
	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(Messages2.getString("ThumbnailEditor.1"),
				Messages2.getString("CreateGroupIconFacade.0"));
	}
	
	@Override
	public String getTitle() {
		return Messages2.getString("CreateGroupIconFacade.1");
	}
	
}
