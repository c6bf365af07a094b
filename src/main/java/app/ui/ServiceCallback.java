/*
 * Matcher for a dispatcher fetch. It accepts every key and hands each fetched element, cast to
 * ChatRoom, to the LoginRequest's connect.
 */
package app.ui;

public class ServiceCallback implements ElementMatcher {
	private ElementKey session;
	private LoginRequest handler;

	public ServiceCallback(ElementKey session, LoginRequest handler) {
		this.session = session;
		this.handler = handler;
	}

	@Override
	public void process(Element2 e) throws ElementSecurityException {
		ChatRoom chatRoomCode = (ChatRoom) e;

		handler.connect(chatRoomCode);
	}

	@Override
	public boolean matches(ElementKey object) {
		// The type check runs only when assertions are enabled.
		assert object.matchesType((byte) 1);

		return true;
	}
}
