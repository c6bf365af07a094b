/*
 * Icon-creation dialog for a named file. The header shows the file name, with a different subline
 * when the type is 10. resizeAndSave passes its values to the inherited resize with the last flag
 * set to true.
 */
package app.ui;

@LocalizationKeys({
	"CreateFileIconFacade.thumb",                        // CreateFileIconFacade
	"CreateFileIconFacade.3",                            // CreateFileIconFacade
	"CreateFileIconFacade.1",                            // CreateFileIconFacade
	"CreateFileIconFacade.2"                             // CreateFileIconFacade
})
public class CreateFileIconFacade extends CreateIconFacade {
	private String filename;
	
	public CreateFileIconFacade(SettingsStore store, String filename, byte type) {
		super(store, type);
		this.filename = filename;
	}
	
	@Override
	public FacadeHeader createHeader() {
		// Type 10 selects subline key CreateFileIconFacade.3, and every other type uses
		// CreateFileIconFacade.1. Both headlines insert the file name.
		if (getType() == 10)
			return new FacadeHeader(Messages2.getString("CreateFileIconFacade.thumb", filename),
					Messages2.getString("CreateFileIconFacade.3"));
		else
			return new FacadeHeader(Messages2.getString("CreateFileIconFacade.thumb", filename),
				Messages2.getString("CreateFileIconFacade.1"));
	}
	
	@Override
	public String getTitle() {
		return Messages2.getString("CreateFileIconFacade.2");
	}
	
	@Override
	public void resizeAndSave(int width, int height, double actualRatio) throws ImageException, AppException2 {
		resize(width, height, actualRatio, true);
	}
	
}
