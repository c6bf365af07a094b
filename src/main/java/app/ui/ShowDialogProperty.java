/*
 * Maps the auto-start flag of FileFilterSettings to a Boolean property in AdsPropertiesFacade.
 * Reads use getAutoStart, and writes call setAutoStart without comparing to the current value.
 */
package app.ui;

class ShowDialogProperty extends Property {

	final AdsPropertiesFacade owner;
	private final FileFilterSettings settings;

	ShowDialogProperty(AdsPropertiesFacade owner, String label, int flags, FileFilterSettings settings) {
		super(label, flags);
		this.owner = owner;
		this.settings = settings;
	}

	protected Boolean loadValue() {
		return settings.getAutoStart();
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	protected void storeValue(Boolean value) {
		settings.setAutoStart(value);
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
