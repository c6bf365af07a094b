package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Places or lifts a block (restriction, see Request) on an element through the element store
 * service, e.g. an admin blocking a private group (BlockGroupAction). As with the other element
 * store requests (MessageExecutor), the request message of this service is not part of the first
 * commit: the listener is told on a handler thread that the request cannot be sent, and nothing is
 * reported as done.
 */
public class SectorManager {
	private static final Logger log = LoggerFactory.getLogger(SectorManager.class);

	private final MessageExecutor executor;

	public SectorManager(MessageExecutor executor) {
		this.executor = executor;
	}

	public void sendRequest(final StoppedListener listener, final ElementKey target, final Request request, Signature originator) {
		log.warn("Block request {} for {} cannot be sent by this client", request, target);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				listener.onError(new ChainedIOException("Block request for " + target + " is not available in this client", null));
			}
		});
	}
}
