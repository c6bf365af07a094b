package app.ui;

/**
 * Checks what a user types in for his account before it is used.
 */
public final class UserInfoValidator {

	/**
	 * The shortest password accepted, counted without leading and trailing spaces.
	 */
	public static final int MIN_PASSWORD_LENGTH = 6;

	private UserInfoValidator() {
	}

	/**
	 * @throws ErrorEvent if the password is too short or holds white space, or if the
	 *         confirmation differs from it
	 */
	public static void validatePasswordConfirmation(String password, String confirmation) throws ErrorEvent {
		if (password == null || password.trim().length() < MIN_PASSWORD_LENGTH) {
			throw new ErrorEvent(Messages2.getString("CreateNewAccountDialog.PasswordTooShort"), false);
		}
		for (int i = 0; i < password.length(); i++) {
			if (Character.isWhitespace(password.charAt(i))) {
				throw new ErrorEvent(Messages2.getString("Error.KeyOrPassword.Whitespace"), false);
			}
		}
		if (!password.equals(confirmation)) {
			throw new ErrorEvent(Messages2.getString("Error.Password.invalid.msg"), false);
		}
	}

	/**
	 * @return the address without leading and trailing spaces
	 * @throws ErrorEvent if it is not a well formed e-mail address
	 */
	public static String validateEmail(String address) throws ErrorEvent {
		String trimmed = address.trim();
		if (!EmailContact.isValid(trimmed)) {
			throw new ErrorEvent(Messages2.getString("Error.Formatter.EmailAddress", trimmed), false);
		}
		return trimmed;
	}
}
