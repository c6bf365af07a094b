/*
 * Footer state that allows closing only while the dialog's hasValidInput flag is set.
 */
package app.ui;

class LoginPasswordState extends FooterPane {
	final LoginPasswordDialog dialog;

	LoginPasswordState( LoginPasswordDialog dialog ) {
		this.dialog = dialog;
	}

	@Override
	public boolean isCloseable() {
		return dialog.hasValidInput;
	}
}
