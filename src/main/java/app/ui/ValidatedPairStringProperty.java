/*
 * Confirmation field for PasswordPropertiesFacade. It starts empty, stores nothing, and only
 * checks its text against the owner's password property.
 */
package app.ui;

class ValidatedPairStringProperty extends Property {

	final PasswordPropertiesFacade owner;

	ValidatedPairStringProperty(PasswordPropertiesFacade owner, String label, int flags) {
		super(label, flags);
		this.owner = owner;
	}

	/**
	 * Reads the owner's password value at validation time, so the check uses whatever that
	 * property holds now; any ErrorEvent from UserInfoValidator propagates.
	 */
	protected String normalize(String value) throws ErrorEvent {
		UserInfoValidator.validatePasswordConfirmation((String) owner.password.getValue(), value);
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
