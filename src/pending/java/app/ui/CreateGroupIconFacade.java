package app.ui;

public class CreateGroupIconFacade extends CreateIconFacade {
	public CreateGroupIconFacade(SettingsStore store) {
		// Type 6 is the type ChooseIconFacade maps to the default group avatar.
		super(store, (byte) 6);
	}
	
	@Override
	public FacadeHeader getHeader() {
		return new FacadeHeader(Messages.getString("ThumbnailEditor.1"),
				Messages.getString("CreateGroupIconFacade.0"));
	}
	
	@Override
	public String getTitle() {
		return Messages.getString("CreateGroupIconFacade.1");
	}
	
}
