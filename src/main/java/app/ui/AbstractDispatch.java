/*
 * Answers every fetch variant from getCached using only the key pair, ignoring the matcher and the
 * noCopy flag. The callback variant reports the cached element, or passes the ElementException to
 * onErrorReceived.
 */
package app.ui;

public abstract class AbstractDispatch implements Resolver {
	public Element2 fetch(ElementMatcher broadcaster, KeyPair sk) {
		return getCached(sk);
	}

	public void fetch(ElementMatcher broadcaster, KeyPair sk, ElementCallback callback) {

		try {
			callback.onElementUpdated(getCached(sk));

		} catch (ElementException gu) {
			callback.onErrorReceived(gu);
		}
	}

	public Element2 fetch(ElementMatcher broadcaster, KeyPair action, boolean noCopy) {
		return getCached(action);
	}

}
