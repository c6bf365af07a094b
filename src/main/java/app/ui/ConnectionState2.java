package app.ui;

/**
 * The steps of one node transfer (NodeTransfer), in order: the peer may be online, a request was
 * sent, the peer started, data is arriving, and the transfer is complete.
 */
public enum ConnectionState2 {
	MAYBE_ONLINE,
	REQUEST_SENT,
	STARTED,
	TRANSFERRING,
	COMPLETED
}
