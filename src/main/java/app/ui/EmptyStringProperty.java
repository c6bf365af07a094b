/*
 * A string field for PasswordPropertiesFacade that starts empty and accepts any text unchanged.
 * storeValue discards the value, so this class persists nothing.
 */
package app.ui;

class EmptyStringProperty extends Property {

	final PasswordPropertiesFacade owner;

	EmptyStringProperty(PasswordPropertiesFacade owner, String label, int flags) {
		super(label, flags);
		this.owner = owner;
	}

	protected String normalize(String value) {
		return value;
	}

	protected String loadValue() {
		return ""; //$NON-NLS-1$
	}

	protected void storeValue(String value) {
	}

	@Override
	protected void writeValue(Object value) {
		storeValue((String) value);
	}

	@Override
	protected Object convertValue(Object value) {
		return normalize((String) value);
	}

	@Override
	protected Object createDefaultValue() {
		return loadValue();
	}

}
