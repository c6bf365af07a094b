/*
 * Builds the advanced preferences page from three editors: a dialog-display group fed by the
 * project's and the controller's dialog settings, an ads group fed by the project's settings, and
 * a RouterAddressConfig over the writer's server config. save runs the two groups, then the
 * controller's saveChanges, then the router config and the project.
 */
package app.ui;

import java.io.IOException;

public class AdvancedPreferencesPage extends PreferencesPage {

	private Project project;
	private SettingsStore changes;
	private final ShowDialogPropertiesFacade showDialogPage;
	private final AdsPropertiesFacade adsPage;
	private final RouterAddressConfig bottomPage;

	/**
	 * A ClientException while reaching the session, controller or settings is rethrown as an
	 * ErrorEvent.
	 */
	public AdvancedPreferencesPage() throws ErrorEvent {
		try {
			this.project = App.getSession();
			this.changes = App.getController();
			this.adsPage = new AdsPropertiesFacade(this.project.getDialogSettings());
			this.showDialogPage = new ShowDialogPropertiesFacade(project.getDialogSettings(), changes.getDialogSettings());
			this.bottomPage = new RouterAddressConfig(Settings2.get().getWriter().getServerConfig());
		} catch (ClientException dp) {
			throw new ErrorEvent(dp);
		}
	}

	public ShowDialogPropertiesFacade getShowDialogPage() {
		return showDialogPage;
	}

	public PropertyGroup getAdsPage() {
		return adsPage;
	}

	public RouterAddressConfig getBottomPage() {
		return bottomPage;
	}

	@Override
	public void save() throws InterruptedException, ErrorEvent {
		showDialogPage.save();
		adsPage.save();
		changes.saveChanges();
		// NotLoggedInException and IOException get separate message keys, and steps that ran
		// before the failure are not undone.
		try {
			bottomPage.save();
			project.save();
		} catch (NotLoggedInException gf) {
			throw new ErrorEvent(Messages2.getString("Error.AdvancedPreferencesPageFacade.Save"), gf); //$NON-NLS-1$
		} catch (IOException e) {
			throw new ErrorEvent(Messages2.getString("Error.AdvancedPreferencesPageFacade.Save.1"), e); //$NON-NLS-1$
		}
	}

	@Override
	public String getHelpTopic() {
		return AppUrls.emptyUrlAlt();
	}
}
