/*
 * Carries the texts and result of a text input dialog. When arguments are omitted, the
 * constructors fill in an empty default text and the localized OK label. The UI stores the entered
 * value and whether it was confirmed, and getValue raises TaskAbortException when no value has
 * been set.
 */
package app.ui;

public class TextInputDialog extends DialogFacade {
	private String title;
	private String message;
	private String defaultText;
	
	private String value;
	private boolean confirmed;
	private boolean multiline;

	public TextInputDialog(String title, String message) {
		this(title, message, null);
	}
	
	public TextInputDialog(String title, String message, String defaultText) {
		this(title, message, defaultText, DialogMessages.getOkLabel());
	}
	
	public TextInputDialog(String title, String message, String defaultText, String okText) {
		super(new FooterPane(okText, DialogMessages.getCancelLabel()));
		this.title = title;
		this.message = message;
		// Null becomes the empty string, so getDefaultText never returns null.
		this.defaultText = defaultText == null ? "" : defaultText;
	}

	@Override
	public FacadeHeader createHeader() {
		return null;
	}
	
	@Override
    public String getTitle() {
		return title;
	}

	public void setValue(String value, boolean confirmed) throws TaskAbortException {
		this.value = value;
		this.confirmed = confirmed;
	}
	
	public String getValue() throws TaskAbortException {
		// A null value is treated as an aborted input; the confirmed flag is not consulted.
		if (value == null) {
			throw new TaskAbortException();
		}
		return value;
	}
	
	public String getMessage() {
		return message;
	}

	public String formatValue(String o) {
		return null;
	}

	public String getDefaultText() {
		return defaultText;
	}
	
	public void setMultiline(boolean value) {
		this.multiline = value;
	}
	
	public boolean isMultiline() {
		return multiline;
	}
}
