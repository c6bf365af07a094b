/*
 * Icon-creation facade that passes the fixed type byte 5 to its parent and builds its header from
 * two localized strings.
 */
package app.ui;

public class CreateUserIconFacade extends CreateIconFacade {

	public CreateUserIconFacade(SettingsStore settings) {
		super(settings, (byte) 5);
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(Messages2.getString("CreateUserIconFacade.0"),
				Messages2.getString("CreateUserIconFacade.1"));
	}

}
