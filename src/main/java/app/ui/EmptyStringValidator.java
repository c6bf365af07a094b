package app.ui;

class EmptyStringValidator extends TextInputDialog {
	final IndirectMessageAction owner;

	EmptyStringValidator(IndirectMessageAction owner, String string1,
			String string2, String string3, String string4) {
		super(string1, string2, string3, string4);
		this.owner = owner;
	}

	@Override
	public String formatValue(String value) {
		// Returns "" for empty input and null otherwise; value must not be null.
		return value.length() == 0 ? "" : null;
	}
}
