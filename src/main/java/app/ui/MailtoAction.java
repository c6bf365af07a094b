/*
 * Child action holding a fixed recipient, subject and body; init must run before doAction because
 * it sets all four fields. With viaServer, it queues the mail on the user manager's task queue and
 * reports the outcome through the listener callbacks. Otherwise it shows a mailto link built from
 * the same text.
 */
package app.ui;

/**
 * Sends a prepared e-mail either through the server or via the local mail program.
 */
public class MailtoAction extends Action2 implements CodedListener {
	private String email;
	private String subject;
	private String body;
	private boolean viaServer;

	public Action2 init(MainFacade context, ViewState actionTarget, String email, String subject, String body,
			boolean viaServer) {
		super.initFacade(context, viaServer ? "Send through server" : "Open in email program", actionTarget);
		this.email = email;
		this.subject = subject;
		this.body = body;
		this.viaServer = viaServer;
		return this;
	}

	protected void doAction(Selection selection, int modifier) {
		if (viaServer) {
			UserManager configContext = Services2.getConfig();
			// This action is the listener, so the result arrives through onRequestsSent, onError or
			// onRemoteError.
			configContext.getTaskQueue().sendCoded(this, email, subject, body, 4, ItemManager.getRootStore().getSignature());
		} else {
			String href = "mailto:" + email + "?subject=" + subject + "&body=";
			showMessage(getDisplay(), encodeForMailto(href + body), false);
		}
	}

	private static String encodeForMailto(String email) {
		String encoded = email;
		PlatformInfo pi = ServiceLocator.getService(PlatformInfo.class);
		// Line breaks and double quotes are escaped only when the platform reports version 0,
		// turning "a\nb" into "a%0Ab"; other characters stay as they are.
		if (pi.getVersion() == 0) {
			encoded = encoded.replace("\n", "%0A");
			encoded = encoded.replace("\"", "%22");
		}
		return encoded;
	}

	@Override
	public void onRequestsSent() {
		ServiceLocator.getUi().showSuccess(getWindowShell(),
				Messages2.getString("Error.MailtoAction.MailSent"),
				Messages2.getString("Error.MailtoAction.SentSuccessfully", email));
	}

	@Override
	public void onError(ChainedIOException exception) {
		// The message names only the recipient and not the exception.
		showError(new ErrorEvent(Messages2.getString("Error.MailtoAction.SentEmail", email)));
	}

	@Override
	public void onRemoteError(SerializableException exception) {
		exception.printStackTrace();
		showError(new ErrorEvent(Messages2.getString("Error.MailtoAction.SentEmail", email)));
	}
}
