/*
 * Holds a footer's title, message and optional details text, with overridable hooks for
 * validation, cancel and navigation. The defaults allow closing and going back, offer no help link
 * or extra info, and let validate pass.
 */
package app.ui;

public class FooterPane {
	private String title;
	private String message;
	private String details;

	public FooterPane() {
		// The no-argument form uses the OK and Cancel labels as title and message.
		this(DialogMessages.getOkLabel(), DialogMessages.getCancelLabel());
	}

	public FooterPane(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public FooterPane(String title, String message, String details) {
		this.title = title;
		this.message = message;
		this.details = details;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	/**
	 * No-op here; overrides report failure by throwing ErrorEvent.
	 */
	public void validate() throws ErrorEvent {
	}

	public void cancel() {
	}

	public boolean isCloseable() {
		return true;
	}

	public boolean canGoBack() {
		return true;
	}

	public boolean hasDetails() {
		// True whenever details is non-null, which only the three-argument constructor or
		// setDetails can bring about.
		return (details != null) ? true : false;
	}

	public String getHelpLink() {
		return null;
	}

	public String getMoreInfoLabel() {
		return Messages2.getString("FooterPane.moreinfo");
	}

	public boolean hasMoreInfo() {
		return false;
	}

}
