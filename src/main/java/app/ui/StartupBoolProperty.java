/*
 * Maps the LAN-sharing setting to a Boolean property. Reads use the AppSettings passed at
 * construction, while writes go to settings fetched anew from the Settings2 writer.
 */
package app.ui;

class StartupBoolProperty extends Property {

	final StartupPropertiesFacade owner;
	private final AppSettings settings;

	StartupBoolProperty(StartupPropertiesFacade owner, String label, int flags, AppSettings settings) {
		super(label, flags);
		this.owner = owner;
		this.settings = settings;
	}

	protected Boolean loadValue() {
		return settings.isLanSharing();
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	/**
	 * Every write of true also calls showRepair on the owner's DirectAccessManager, even when
	 * sharing was already on; false only stores the flag.
	 */
	protected void storeValue(Boolean value) {
		Settings2.get().getWriter().getSettings().setLanSharing(value);
		if (value)
			owner.lanFacade.showRepair();
	}

	@Override
	protected void writeValue(Object value) {
		storeValue((Boolean) value);
	}

	@Override
	protected Object convertValue(Object value) {
		return normalize((Boolean) value);
	}

	@Override
	protected Object createDefaultValue() {
		return loadValue();
	}

}
