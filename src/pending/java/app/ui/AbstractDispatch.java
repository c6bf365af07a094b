package app.ui;

public abstract class AbstractDispatch implements Resolver {
	/**
	 * Every variant ignores the broadcaster and noCopy and resolves by key alone.
	 */
	public FileEvent resolve(ElementMatcher broadcaster, KeyPair sk) {
		return resolveKey(sk);
	}

	public void resolve(ElementMatcher broadcaster, KeyPair sk, ElementCallback callback) {

		try {
			callback.onElementUpdated(resolveKey(sk));

		} catch (ElementException gu) {
			callback.onErrorReceived(gu);
		}
	}

	public FileEvent resolve(ElementMatcher broadcaster, KeyPair action, boolean noCopy) {
		return resolveKey(action);
	}

}
