package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A pending fetch of one element: the handlers waiting for it. When the element (or an error)
 * arrives, every waiting handler gets it once; a handler added after that gets it at once. An
 * arrived element goes to a handler as a cached one does (CacheStore): one that accepts it gets
 * it as updated, any other that is ready has it published through its target, the rest are
 * released.
 */
public class ElementRequest {
	private static final Logger log = LoggerFactory.getLogger(ElementRequest.class);

	private final KeyPair key;
	private final List listeners = new ArrayList();
	private Element2 element;
	private ElementException failure;
	/** The version the store was told of while the request was out (CacheStore.onStamp). */
	private int wanted;

	public ElementRequest(KeyPair key) {
		this.key = key;
	}

	public KeyPair getKey() {
		return key;
	}

	/** A stamp of the element arrived while the request was out: an older answer is not enough. */
	public synchronized void want(int stamp) {
		wanted = Math.max(wanted, stamp);
	}

	public synchronized int getWanted() {
		return wanted;
	}

	public void addListener(ArrivalHandler handler) {
		synchronized (this) {
			if (element == null && failure == null) {
				listeners.add(handler);
				return;
			}
		}
		if (element != null)
			handOn(element, handler);
		else
			handler.onErrorReceived(failure);
	}

	private synchronized ArrivalHandler[] takeListeners() {
		ArrivalHandler[] handlers = (ArrivalHandler[]) listeners.toArray(new ArrivalHandler[listeners.size()]);
		listeners.clear();
		return handlers;
	}

	/** Hands the arrived element to every waiting handler. */
	public void deliver(Element2 element) {
		synchronized (this) {
			this.element = element;
		}
		for (ArrivalHandler handler : takeListeners())
			handOn(element, handler);
	}

	private void handOn(Element2 element, ArrivalHandler handler) {
		try {
			if (handler.accept(element))
				handler.onElementUpdated(element);
			else if (handler.isReady())
				element.publish(handler);
			else
				handler.release();
		} catch (ElementException e) {
			handler.onErrorReceived(e);
		} catch (RuntimeException e) {
			log.warn("Handing on " + key + " failed", e);
			handler.onErrorReceived(new ElementReceptionFailedException(key, e));
		}
	}

	/** Hands the failure to every waiting handler. */
	public void fail(ElementException error) {
		synchronized (this) {
			this.failure = error;
		}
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
