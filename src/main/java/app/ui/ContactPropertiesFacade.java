package app.ui;

/**
 * The second section of the notification preferences page. It keeps the notification settings
 * with the user's project: save() puts the edited subscription into the project's settings and
 * stores the project.
 */
public class ContactPropertiesFacade extends PropertyGroup {

	private final Project project;

	private final Subscription2 subscription;

	public ContactPropertiesFacade(Project project, Subscription2 subscription) {
		super(Messages2.getString("ContactPropertiesFacade.title"));
		this.project = project;
		this.subscription = subscription;
	}

	@Override
	public void save() throws ErrorEvent {
		super.save();
		project.getSettings().setMetadata(subscription);
		try {
			project.save();
		} catch (NotLoggedInException | ChainedIOException e) {
			// as NotificationPreferencesFacade.save
			throw new ErrorEvent(Messages2.getString("Error.NotificationPreferencesPageFacade.Save"), e); //$NON-NLS-1$
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ErrorEvent(Messages2.getString("Error.NotificationPreferencesPageFacade.Save"), e); //$NON-NLS-1$
		}
	}
}
