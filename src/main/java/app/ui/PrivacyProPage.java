/*
 * A one-property group for the FlagSetRecord's enabled flag; 0x800 equals 2048.
 */
package app.ui;

public class PrivacyProPage extends PropertyGroup {
	public PrivacyProPage(FlagSetRecord flagSetRecord) {
		super(Messages2.getString("PrivacyPro.title2"));
		addProperty(new PrivacyBooleanProperty(this, Messages2.getString("CommunicationPropertiesFacade.1"), 0x800, flagSetRecord));
	}
}
