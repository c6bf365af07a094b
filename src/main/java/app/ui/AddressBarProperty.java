/*
 * Exposes one Boolean option of a FileFilterSettings object as a property in the
 * ShowDialogPropertiesFacade group. The Object-typed overrides cast to Boolean and delegate to the
 * typed helpers, so reads go through resolveMode(false) and writes go through setModeFlag.
 */
package app.ui;

class AddressBarProperty extends Property {

	final ShowDialogPropertiesFacade owner;
	private final FileFilterSettings settings;

	AddressBarProperty(ShowDialogPropertiesFacade owner, String label, int flags, FileFilterSettings settings) {
		super(label, flags);
		this.owner = owner;
		this.settings = settings;
	}

	protected Boolean loadValue() {
		return settings.resolveMode(false);
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	protected void storeValue(Boolean value) {
		settings.setModeFlag(value);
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
