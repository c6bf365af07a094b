/*
 * Drops a user from the trade handlers when loading their element fails permanently.
 */
package app.ui;

class TraderRemovalListener implements ElementCallback {

	final TradeStorage owner;
	
	private final ElementKey user;

	TraderRemovalListener(TradeStorage tradeStorage, ElementKey user) {
		this.owner = tradeStorage;
		this.user = user;
	}

	/**
	 * Only permanent errors log and remove the user. Transient errors, verifications and updates
	 * leave the handler registered.
	 */
	public void onErrorReceived(ElementException e) {
		if (e.isPermanent()) {
			TradeStorage.log.info("Removing user " + user + " from traders, reason: " + e.toString());
			owner.tradeProps.removeHandler(user);
		}
	}

	public void onElementVerified(Element2 element) {
		// ignore
	}

	public void onElementUpdated(Element2 element) {
		// ignore
	}
}
