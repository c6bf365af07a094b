/*
 * Receives the server-side answer for one FragmentFacade and writes the server status, the deleted
 * flag and the checked flag straight into it before redrawing.
 */
package app.ui;

class FragmentFacadeListener implements PieceListener {
    final FragmentFacade facade;

	FragmentFacadeListener(FragmentFacade facade) {
        this.facade = facade;
    }

    public void onResult(PartialKey key, boolean present, Address address) {
		if (present) {
			facade.serverStatusText = Messages2.getString("FragmentFacade.online", address);
		}
		else {
			facade.serverStatusText = Messages2.getString("FragmentFacade.7") + ": " + address; 
			FragmentFacade.log.info("FragmentFacade: contained on server = " + present + ", key = " + key + ", source = " + address);
		}
		facade.deleted = !present;
		facade.serverChecked = true;
		facade.refreshNow();
	}

	/**
	 * Shows a localized status but leaves serverChecked false, so the next refresh asks the server
	 * again.
	 */
	public void onComplete(PartialKey key) {
		facade.serverStatusText = Messages2.getString("FragmentFacade.9"); 
		facade.refreshNow();
	}
}
