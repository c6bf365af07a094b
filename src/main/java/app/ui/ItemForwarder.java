package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives the target element of a transfer and adds the transfer to the group of each node on
 * the target's path, up to the user's room.
 */
class ItemForwarder implements ElementCallback {

	private static final Logger log = LoggerFactory.getLogger(ItemForwarder.class);

	private final HandleManager manager;

	private final ReadStream transfer;

	/**
	 * Set once the path is walked, so a verified and then updated element adds it only once.
	 */
	private boolean done;

	ItemForwarder(HandleManager manager, ReadStream transfer) {
		this.manager = manager;
		this.transfer = transfer;
	}

	public void onElementUpdated(Element2 element) throws ElementException {
		synchronized (this) {
			if (done) {
				return;
			}
			done = true;
		}
		AbstractNode key = ((ItemNode) element).getNode();
		while (key != null && !(key instanceof ChatRoom)) {
			manager.addKeyTransfer(key, transfer);
			key = key.getNode();
		}
	}

	public void onElementVerified(Element2 element) throws ElementException {
		onElementUpdated(element);
	}

	public void onErrorReceived(ElementException error) {
		log.debug("Could not resolve the target of " + transfer, error);
	}
}
