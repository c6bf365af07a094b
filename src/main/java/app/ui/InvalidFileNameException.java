/*
 * Exception serialized under type 2402, the code StandardTypeRegistry maps back to it; both
 * messages use the FileName.InvalidName resource with the constructor's message as argument.
 */
package app.ui;

public class InvalidFileNameException extends SerializableException {
	public InvalidFileNameException(String errName) {
		super(errName);
	}

	public InvalidFileNameException() {
		super();
	}

	@Override
	public short getType() {
		return 2402;
	}
	
	@Override
	public String getMessage() {
		return Messages2.formatLocalized("FileName.InvalidName",
				LocaleConstants.english, new Object[] {super.getMessage()});
	}
	
	@Override
	public String getLocalizedMessage() {
		return Messages2.getString("FileName.InvalidName",
				super.getMessage());
	}
}
