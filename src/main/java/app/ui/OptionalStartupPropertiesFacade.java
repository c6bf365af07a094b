/*
 * Builds a startup group whose members depend on the environment. Auto-start is added only when a
 * FileActions service exists, reports isEmpty() and isMacOs104 is false. Show-at-startup is added
 * only when application info exists, so the group may hold zero, one or two properties. save also
 * saves the settings writer.
 */
package app.ui;

public class OptionalStartupPropertiesFacade extends PropertyGroup {

	FileActions autoStartSettings;

	public OptionalStartupPropertiesFacade() {
		super(Messages2.getString("StartupPropertiesFacade.0")); //$NON-NLS-1$
		autoStartSettings = ServiceLocator.getService(FileActions.class);
		boolean removeGadget = ServiceLocator.getService(PlatformInfo.class).isMacOs104();
		if (autoStartSettings != null && autoStartSettings.isEmpty() && !removeGadget)
			addProperty(new AutoStartProperty(this, Messages2.getString("StartupPropertiesFacade.1"), 2048)); //$NON-NLS-1$
		boolean available = AppContext.getApplication().getInfo() != null;
		if (available)
			addProperty(new ShowAtStartupProperty(this, Messages2.getString("StartupPropertiesFacade.3"), 2048)); //$NON-NLS-1$
	}

	@Override
	public void save() throws ErrorEvent {
		super.save();
		Settings2.get().getWriter().save();
	}
}
