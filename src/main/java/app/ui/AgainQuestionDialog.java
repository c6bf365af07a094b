/*
 * Holds the state of a question dialog that has a checkbox: its title, message, checkbox state and
 * a remember flag, which getResult combines into a ConfirmChoice. The dialog has no header, and
 * its footer is built from the check message and a second localized label.
 */
package app.ui;

public class AgainQuestionDialog extends DialogFacade {
	private String title;
	private String message;
	private boolean checked;

	/**
	 * The private constructor lets the public one supply the default localized check message.
	 */
	private AgainQuestionDialog(String title, String message, String checkMessage, boolean checked) {
		super(new FooterPane(checkMessage, Messages2.getString("AgainQuestionDialog.1")));
		this.title = title;
		this.message = message;
		this.checked = checked;
	}

	public AgainQuestionDialog(String title, String message, boolean checked) {
		this(title, message, Messages2.getString("AgainQuestionDialog.0"), checked);
	}

	@Override
    public String getTitle() {
		return title;
	}
	
	public String getMessage() {
		return message;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	private boolean remember;
	
	public void setRemember(boolean remember) {
		this.remember = remember;
	}
	
	/**
	 * Combines the remember flag set through setRemember with the checkbox state; remember is
	 * false until it is set.
	 */
	public ConfirmChoice getResult() {
		return ConfirmChoice.of(remember, checked);
	}
	
	public String getCheckboxLabel() {
		return Messages2.getString("AgainQuestionDialog.2");
	}

	@Override
	public FacadeHeader createHeader() {
		return null;
	}
}
