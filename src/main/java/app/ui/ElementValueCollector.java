package app.ui;

import lombok.SneakyThrows;

/**
 * Receives one element fetched by key and hands it to the thread that waits in getValue. The
 * first answer counts, a verified element as well as an updated one.
 */
public class ElementValueCollector implements ElementCallback {

	private final KeyPair ref;

	private Element2 value;

	private ElementException failure;

	/**
	 * @param ref the key of the awaited element, for messages
	 */
	public ElementValueCollector(KeyPair ref) {
		this.ref = ref;
	}

	public synchronized void onElementUpdated(Element2 element) {
		if (value == null && failure == null) {
			value = element;
			notifyAll();
		}
	}

	public void onElementVerified(Element2 element) {
		onElementUpdated(element);
	}

	public synchronized void onErrorReceived(ElementException error) {
		if (value == null && failure == null) {
			failure = error;
			notifyAll();
		}
	}

	/**
	 * Waits for the element.
	 *
	 * @throws ElementException (unchecked here) when the fetch failed
	 */
	@SneakyThrows
	public synchronized Element2 getValue() {
		while (value == null && failure == null) {
			wait(10000L);
		}
		if (value == null) {
			throw failure;
		}
		return value;
	}

	@Override
	public String toString() {
		return "ElementValueCollector(" + ref + ")";
	}
}
