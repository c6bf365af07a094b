package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A pending fetch of one element: the handlers waiting for it. When the element (or an error)
 * arrives, every waiting handler gets it once and the list is emptied.
 */
public class ElementRequest {
	private final KeyPair key;
	private final List listeners = new ArrayList();

	public ElementRequest(KeyPair key) {
		this.key = key;
	}

	public KeyPair getKey() {
		return key;
	}

	public synchronized void addListener(ArrivalHandler handler) {
		listeners.add(handler);
	}

	private synchronized ArrivalHandler[] takeListeners() {
		ArrivalHandler[] handlers = (ArrivalHandler[]) listeners.toArray(new ArrivalHandler[listeners.size()]);
		listeners.clear();
		return handlers;
	}

	/** Hands the arrived element to every waiting handler. */
	public void deliver(Element2 element) throws ElementException {
		for (ArrivalHandler handler : takeListeners())
			handler.onElementUpdated(element);
	}

	/** Hands the failure to every waiting handler. */
	public void fail(ElementException error) {
		for (ArrivalHandler handler : takeListeners())
			handler.onErrorReceived(error);
	}

	public synchronized boolean hasListeners() {
		return !listeners.isEmpty();
	}

	@Override
	public String toString() {
		return "ElementRequest[" + key + ", " + listeners.size() + " waiting]";
	}
}
