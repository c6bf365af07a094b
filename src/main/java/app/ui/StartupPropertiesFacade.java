/*
 * Startup group holding the LAN-sharing property plus helpers for a folder-path choice. getOptions
 * lists letter-colon names. setFolderPath stores the chosen path only on an unrestricted platform,
 * then saves the group and the writer.
 */
package app.ui;

public class StartupPropertiesFacade extends PropertyGroup {

	DirectAccessManager lanFacade;

	public StartupPropertiesFacade() {
		super(Messages2.getString("StartupPropertiesFacade.4")); //$NON-NLS-1$
		lanFacade = ServiceLocator.getAppInfo();
		AppSettings configuration = Settings2.get().getWriter().getSettings();
		addProperty(new StartupBoolProperty(this, Messages2.getString("StartupPropertiesFacade.5"), //$NON-NLS-1$
				2048, configuration));
	}

	static final int START_FROM = 'D';
	static final int END_AT = 'Z';

	public String getPageTitle() {
		return Messages2.getString("StartupPropertiesFacade.6"); //$NON-NLS-1$
	}

	public String getFolderPath() {
		return Settings2.get().getWriter().getSettings().getFolderPath();
	}

	/**
	 * START_FROM is 'D' (68) and END_AT is 'Z' (90), so the array has 90 - 68 + 1 = 23 slots,
	 * filled with "D:", "E:" and so on through "Z:".
	 */
	public String[] getOptions() {
		String[] names = new String[END_AT - START_FROM + 1];
		int count = 0;
		for (char from = START_FROM; from <= END_AT; from++)
			names[count++] = from + ":"; //$NON-NLS-1$
		return names;
	}

	/**
	 * When isUnrestricted is false the path is left as it is, but the group and the writer are
	 * still saved.
	 */
	public void setFolderPath(String value) throws ErrorEvent {
		if (isUnrestricted())
			Settings2.get().getWriter().getSettings().setFolderPath(value);
		super.save();
		Settings2.get().getWriter().save();
	}

	public boolean isLanSharing() {
		return lanFacade.isAvailable();
	}

	/**
	 * Unrestricted means that PlatformInfo reports version 0.
	 */
	public boolean isUnrestricted() {
		PlatformInfo preferred = ServiceLocator.getService(PlatformInfo.class);
		return preferred.getVersion() == 0;
	}

}
