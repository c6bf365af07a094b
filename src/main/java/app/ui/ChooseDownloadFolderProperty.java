/*
 * Maps the use-default-directory flag of ViewerSettings to a Boolean property that carries both a
 * title and a message. The casting overrides delegate to loadValue and storeValue, which call
 * isUseDefaultDir and setUseDefaultDir with no extra checks.
 */
package app.ui;

class ChooseDownloadFolderProperty extends Property {

	final ShowDialogPropertiesFacade owner;
	private final ViewerSettings settings;

	ChooseDownloadFolderProperty(ShowDialogPropertiesFacade owner, String title, String message, int flags,
			ViewerSettings settings) {
		super(title, message, flags);
		this.owner = owner;
		this.settings = settings;
	}

	protected Boolean loadValue() {
		return settings.isUseDefaultDir();
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	protected void storeValue(Boolean value) {
		settings.setUseDefaultDir(value);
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
