/*
 * Maps the smooth-scaling flag of ViewerSettings to a Boolean property in
 * ShowDialogPropertiesFacade. isSmoothScaling gives the loaded and default value, and
 * setSmoothScaling receives each write as is.
 */
package app.ui;

class ShowDownloadsProperty extends Property {

	final ShowDialogPropertiesFacade owner;
	private final ViewerSettings settings;

	ShowDownloadsProperty(ShowDialogPropertiesFacade owner, String label, int flags, ViewerSettings settings) {
		super(label, flags);
		this.owner = owner;
		this.settings = settings;
	}

	protected Boolean loadValue() {
		return settings.isSmoothScaling();
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	protected void storeValue(Boolean value) {
		settings.setSmoothScaling(value);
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
