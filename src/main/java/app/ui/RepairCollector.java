package app.ui;

/**
 * Receives the notices queued for the signed-in user by other machines that found a content of
 * the user's files lost (SharingManager.onBlobLost): each file named is listed to insert again.
 */
class RepairCollector implements MessagesListener {
	private final SharingManager manager;

	RepairCollector(SharingManager manager) {
		this.manager = manager;
	}

	public void onMessages(TypedMessage[] messages) {
		try {
			ReinsertList repairs = manager.getRepairService();
			for (TypedMessage message : messages) {
				if (message.getOwner() != null) {
					repairs.add(message.getOwner().getInnerKey());
				}
			}
		} catch (NotLoggedInException e) {
			// logged out meanwhile: the notices are gone with the session
		}
	}

	public void onRemoteError(SerializableException error) {
		SharingManager.log.warn("Lost-content notices not taken", error);
	}

	public void onError(ChainedIOException error) {
		SharingManager.log.warn("Lost-content notices not taken", error);
	}
}
