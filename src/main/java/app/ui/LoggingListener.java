package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The reply listener of a fragment sent by a NodeTransfer: nothing waits for the reply, so the
 * acknowledgement and any failure are only logged.
 */
class LoggingListener implements FragmentVisitor {

	private static final Logger log = LoggerFactory.getLogger(LoggingListener.class);

	final NodeTransfer owner;

	LoggingListener(NodeTransfer owner) {
		this.owner = owner;
	}

	public void visitFragment() {
		log.debug("Fragment acknowledged for {}", owner);
	}

	public void onRemoteError(SerializableException remoteError) {
		log.info("Fragment refused for " + owner, remoteError);
	}

	public void onError(ChainedIOException e) {
		log.info("Fragment not sent for " + owner, e);
	}
}
