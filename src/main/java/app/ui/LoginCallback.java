package app.ui;

/**
 * Future completed by onResult. The result is the id, and the session is kept for getSession.
 */
class LoginCallback extends ResponseFuture implements NameListener {
	final LoginHandler owner;
	private ElementKey session;

	LoginCallback(LoginHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(ElementKey id, ElementKey session) {
		this.session = session;

		setResult(id);
	}

	public ElementKey getSession() {
		return session;
	}
}
