/*
 * Exception with type code 1821 whose message text comes from the "Error.ShareDialog.NoValidEmail"
 * resource, with the raw message inserted as an argument. getLocalizedMessage uses
 * Messages2.getString, while getMessage formats the same key with LocaleConstants.defaultLocale.
 */
package app.ui;

public class InvalidEmailException extends SerializableException {

	public InvalidEmailException() {
		super();
	}
	
	public InvalidEmailException(String message) {
		super(message);
	}

	
	public InvalidEmailException(String message, Throwable cause) {
		super(message, cause);
	}
	
	@Override
	public short getType() {
		return 1821;
	}
	
	@Override
	public String getLocalizedMessage() {
		return Messages2.getString("Error.ShareDialog.NoValidEmail", //$NON-NLS-1$
				super.getMessage());
	}
	@Override
	public String getMessage() {
		return  Messages2.format("Error.ShareDialog.NoValidEmail",
				LocaleConstants.defaultLocale,
				new Object[] {super.getMessage()});
	}
}
