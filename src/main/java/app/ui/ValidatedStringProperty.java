/*
 * Password entry field for PasswordPropertiesFacade that starts empty and stores nothing itself;
 * its text is only validated.
 */
package app.ui;

class ValidatedStringProperty extends Property {

	final PasswordPropertiesFacade owner;

	ValidatedStringProperty(PasswordPropertiesFacade owner, String label, int flags) {
		super(label, flags);
		this.owner = owner;
	}

	/**
	 * Passes the value as both password and confirmation, so a comparison between the two
	 * arguments always sees equal strings; any ErrorEvent propagates.
	 */
	protected String normalize(String value) throws ErrorEvent {
		UserInfoValidator.validatePasswordConfirmation(value, value);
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
	protected Object convertValue(Object value) throws ErrorEvent {
		return normalize((String) value);
	}

	@Override
	protected Object createDefaultValue() {
		return loadValue();
	}

}
