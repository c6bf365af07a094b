/*
 * Holds the title, message, checkbox state and remember flag of a confirmation dialog that has no
 * header; the checkbox starts unchecked.
 */
package app.ui;

public class ConfirmationDialog extends DialogFacade {
	private String title;
	private String message;
	private boolean checked;

	private boolean remember;
	
	public ConfirmationDialog(String title, String message) {
		this.title = title;
		this.message = message;
		checked = false;
	}

	/**
	 * Returning null leaves the dialog without a header.
	 */
	@Override
	public FacadeHeader createHeader() {
		return null;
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

	public void setRemember(boolean remember) {
		this.remember = remember;
	}
}
