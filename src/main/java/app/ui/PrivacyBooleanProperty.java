/*
 * Maps the enabled flag of a FlagSetRecord to a Boolean property in PrivacyProPage. Reads use
 * getEnabled, writes use setEnabled, and the default is the current reading, through the same
 * cast-and-delegate overrides.
 */
package app.ui;

class PrivacyBooleanProperty extends Property {
	final PrivacyProPage owner;
	private final FlagSetRecord settings;

	PrivacyBooleanProperty(PrivacyProPage owner, String label, int flags, FlagSetRecord settings) {
		super(label, flags);
		this.owner = owner;
		this.settings = settings;
	}

	protected Boolean loadValue() {
		return this.settings.getEnabled();
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	protected void storeValue(Boolean value) {
		this.settings.setEnabled(value);
	}

	protected void writeValue(Object value) {
		storeValue((Boolean) value);
	}

	protected Object convertValue(Object value) {
		return normalize((Boolean) value);
	}

	protected Object createDefaultValue() {
		return loadValue();
	}
}
