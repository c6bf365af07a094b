/*
 * Binds the accept-all flag of FileFilterSettings to a Boolean property in AdsPropertiesFacade;
 * getAcceptAll supplies both the loaded value and the default.
 */
package app.ui;

class FileFilterProperty extends Property {

	final AdsPropertiesFacade owner;
	private final FileFilterSettings settings;

	FileFilterProperty(AdsPropertiesFacade owner, String label, int flags, FileFilterSettings settings) {
		super(label, flags);
		this.owner = owner;
		this.settings = settings;
	}

	protected Boolean loadValue() {
		return settings.getAcceptAll();
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	/**
	 * Calls setAcceptAll only when value is not the same Boolean object as the current reading, so
	 * an unchanged flag triggers no write.
	 */
	protected void storeValue(Boolean value) {
		if (value != loadValue())
			settings.setAcceptAll(value);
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
