/*
 * Prompt dialog for an insert file name whose check accepts only safe names.
 */
package app.ui;

class InsertNameValidator extends TextInputDialog {

	final FileInsertTask owner;

	InsertNameValidator(FileInsertTask owner, String title, String label, String proposedValue) {
		super(title, label, proposedValue);
		this.owner = owner;
	}

	/**
	 * Returns null for a safe name, and the unsafe-name message both for unsafe names and for text
	 * that cannot be parsed as a name.
	 */
	@Override
	public String formatValue(String s) {
		try {
			// name parsing may fail without declaring it
			if (false) {
				throw (InvalidFileNameException) null;
			}
			return new Name(s).isSafe() ? null : Messages2.getString("InsertSupport.0.false");
		} catch (InvalidFileNameException e) {
			return Messages2.getString("InsertSupport.0.false");
		}
	}
}
