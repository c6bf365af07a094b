/*
 * Maps the show-titles flag of ViewerSettings to a Boolean property of ShowDialogPropertiesFacade.
 * isShowTitles supplies the loaded and default value, and setShowTitles receives writes unchanged.
 */
package app.ui;

class ShowDialogDetailProperty extends Property {

	final ShowDialogPropertiesFacade owner;
	private final ViewerSettings settings;

	ShowDialogDetailProperty(ShowDialogPropertiesFacade owner, String label, int flags, ViewerSettings settings) {
		super(label, flags);
		this.owner = owner;
		this.settings = settings;
	}

	protected Boolean loadValue() {
		return settings.isShowTitles();
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	protected void storeValue(Boolean value) {
		settings.setShowTitles(value);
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
