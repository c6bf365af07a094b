/*
 * Prompts for a group key, prefilled with the target entry's owner key, and for a reason word. It
 * then sends a block request, signed with the root store's signature, through the sector manager.
 * The action is its own listener for the outcome: a local or remote error shows an error dialog,
 * and a finished request shows nothing.
 */
package app.ui;

import java.util.Arrays;

public class BlockGroupAction extends Action2 implements StoppedListener {
	public Action2 initFacadeOnly(MainFacade context, ViewState actionTarget) {
		return super.initFacade(context, "Block private group", actionTarget);
	}

	protected void doAction(Selection selection, int modifier) throws TaskAbortException, ItemException {
		String defaultKey = selection.isEmpty() ? "" : selection.getTargetEntry().getOwnerKey().toString();
		String selectedKey = ServiceLocator.getUi()
				.promptText(getWindowShell(), "Enter Key", "Groupkey to block", defaultKey);
		String selectedType = ServiceLocator.getUi()
				.promptText(getWindowShell(), "Enter Type", "Reason: " + Arrays.toString(Constants.TYPES), "rights");

		// Nothing is sent when the reason prompt returns null.
		if (selectedType != null) {
			byte type = AbuseReport.reasonCode(selectedType);
			Request request = new Request(ItemManager.getCurrentRoot().getKey(), type, true, true);
			final SectorManager sectorManager = Services2.getManager().getSectorManager();
			sectorManager.sendRequest(this, ElementKey.ofCodes(selectedKey), request, ItemManager.getRootStore().getSignature());
		}
	}

	public void onStopped() {
	}

	public void onError(ChainedIOException e) {
		showError(wrapException(e));
	}

	public void onRemoteError(SerializableException e) {
		e.printStackTrace();
		showError(new ErrorEvent(getName()));
	}
}
