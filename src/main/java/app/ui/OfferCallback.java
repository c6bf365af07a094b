/*
 * Acts only while a request is still outstanding, so an offer arriving after a reset or completion
 * is ignored.
 */
package app.ui;

/** Accepts or rejects a transfer offer after a request has been sent. */
class OfferCallback implements Task {
	final NodeTransfer owner;
	private final TransferFactory2 offer;

	OfferCallback(NodeTransfer owner, TransferFactory2 offer) {
		this.owner = owner;
		this.offer = offer;
	}

	public void perform() {
		if (owner.state == ConnectionState2.REQUEST_SENT) {
			// Offers are refused with no budget or priority below 10240; only the low-priority
			// case also blocks offers for five minutes.
			if (owner.sink.getBudgetEstimate() <= 0 || offer.getPriority() < 10240) {
				owner.setState(ConnectionState2.MAYBE_ONLINE);
				if (offer.getPriority() < 10240) {
					if (Flags.traceNodeTransfers) {
						System.out.println("NodeTransfer: rejecting offer: too slow: rate = " + Formatter.formatRate(offer.getPriority()));
					}

					owner.offerBlockedUntil = Clock.now() + 5 * 60 * 1000;
				}
			} else {
				try {
					owner.notifyRemoved(owner.fragment.getEffectiveStorageNodeId());
					// Clearing this lets the next delivered block schedule a StartedCallback,
					// moving STARTED to TRANSFERRING.
					owner.fragmentPending = false;

					owner.request = offer.createTransfer(owner, owner.handler.getConnectionInfo(), owner.handler.getChannel(owner.fragment.getNumber()), owner.handler.getLastBlock());
					owner.setState(ConnectionState2.STARTED);

				} catch (CryptoException e) {
					// Rethrown unchecked as StoreException2.
					throw new StoreException2(e);
				}
			}
		}
	}
}
