/*
 * Maps the show-at-startup setting to a Boolean property. Each read and write fetches the settings
 * again through Settings2.get().getWriter(), and OptionalStartupPropertiesFacade.save saves that
 * writer after its properties.
 */
package app.ui;

class ShowAtStartupProperty extends Property {

	final OptionalStartupPropertiesFacade owner;

	ShowAtStartupProperty(OptionalStartupPropertiesFacade owner, String label, int flags) {
		super(label, flags);
		this.owner = owner;
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	protected Boolean loadValue() {
		return Settings2.get().getWriter().getSettings().isShowAtStartup();
	}

	protected void storeValue(Boolean value) {
		Settings2.get().getWriter().getSettings().setShowAtStartup(value);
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
