/*
 * Dialog model that asks for a password for a target path. The title names the path's leaf, the
 * field starts from the default password's text, and a preview link is built from the typed text.
 * The password is stored only through setPassword, and getPassword aborts the task if no password
 * was ever accepted.
 */
package app.ui;

@LocalizationKeys({
	"AccessControl.password.title2",					 // AccessControlPasswordFacade
	"AccessControl.password.msg2"						 // AccessControlPasswordFacade
})
public class AccessControlPasswordFacade extends DialogFacade {
	private final Path target;
	private final Password defaultPassword;
	private Password password;
	
	public AccessControlPasswordFacade(Path target, Password defaultPassword) {
		this.target = target;
		this.defaultPassword = defaultPassword;
		getFooter().setDetails(AppUrls.faqAnchor6Url());
	}
	
	@Override
	public FacadeHeader createHeader() {
		return null;
	}
	
	@Override
	public String getTitle() {
		return Messages2.getString("AccessControl.password.title2", target.getLeafName());
	}
	
	// A ServiceException is rewrapped so the dialog can show it as feedback; on failure the
	// previously set password stays.
	public void setPassword(String password) throws ErrorEvent {
		try {
			this.password = new Password(password, true);
		} catch (ServiceException e) {
			throw new ErrorEvent(e);
		}
	}
	
	// Throws TaskAbortException when setPassword never succeeded, so closing the dialog without
	// valid input cancels the caller's task.
	public Password getPassword() throws TaskAbortException {
		if (password == null)
			throw new TaskAbortException();
		
		return password;
	}
	

	public String getDefaultText() {
		return (defaultPassword == null? "" : defaultPassword.toString());
	}
	
	// If the typed text is rejected, the link is built with the default password instead, so a
	// preview link is still returned.
	public String maskPassword(String password) {
		try {
			return UrlBuilder.buildLink(target, new Password(password, true), false);
		} catch (ServiceException e) {
			return UrlBuilder.buildLink(target, defaultPassword, false);
		}
	}
	
	public String getMessage() {
		return Messages2.getString("AccessControl.password.msg2");
	}

}
