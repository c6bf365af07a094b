package app.ui;

class EmptyStringValidator extends TextInputDialog {
	final IndirectMessageAction owner;

	EmptyStringValidator(IndirectMessageAction owner, String title,
			String message, String defaultText, String okText) {
		super(title, message, defaultText, okText);
		this.owner = owner;
	}

	@Override
	public String formatValue(String value) {
		// Returns "" for empty input and null otherwise; value must not be null.
		return value.length() == 0 ? "" : null;
	}
}
