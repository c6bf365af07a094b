/*
 * Builds the add, remove and range-time element requests and passes each one, with its reply
 * listener, to the wrapped transport. Each request constructor copies the start signature, so a
 * null signature throws NullPointerException before anything is sent.
 */
package app.ui;

public class ElementMessageFactory extends Delegate implements Marker{
	public ElementMessageFactory(Transport inner) {
		super(inner);
	}

	public void sendAdd(ElementArrayAddListener listener, ElementKey elementkey1, Signature startSn) throws AppException {
		this.inner.send(new ElementAddMessage(elementkey1, startSn), listener);
	}

	public void sendRemove(ElementArrayRemoveListener listener, ElementKey elementkey1, Signature startSn) {
		this.inner.send(new ElementRemoveMessage(elementkey1, startSn), listener);
	}

	public void sendRangeTime(ElementArrayRangeTimeListener listener, long usedSize, long storageLimit, double rate,
			Signature startSn) throws CacheException2 {
		this.inner.send(new ElementRangeTimeMessage(usedSize, storageLimit, rate, startSn), listener);
	}
}
