/*
 * Prompts for an element key, resolves it through the item manager and opens the result. A folder
 * is opened by itself, and any other item node is opened inside its parent folder. Any other
 * result raises an ErrorEvent carrying the status text.
 */
package app.ui;

public class FindItemByKeyAction extends Action2 {
	public Action2 initFacadeOnly(MainFacade context, ViewState actionTarget) {
		return super.initFacade(context, "Find item by key", actionTarget);
	}

	protected void doAction(Selection selection, int modifier) throws TaskAbortException, ErrorEvent {
		String keyString = ServiceLocator.getUi()
				.promptText(getWindowShell(), "Item key", "", "[41,2,11]");
		ElementKey key = ElementKey.ofCodes(keyString), si;
		// A key of a directory type is its own parent key; otherwise the target entry's owner key
		// is used.
		if (key.matchesAnyType(TypeCodes.directoryTypes))
			si = key;
		else
			si = selection.getTargetEntry().getOwnerKey();
		SyncElement status = ItemManager.getInstance().getItemRefForParent(si, key);
		if (status.getError() != null)
			status.getError().printStackTrace();
		if (status instanceof AbstractItemNode) {
			if (status instanceof Folder2)
				getMainFacade().getSessionFacade().openItem((Folder2) status);
			else {
				Folder2 parent = ((AbstractItemNode) status).getAccessInfo();
				getMainFacade().getSessionFacade().openItemIn(parent, (AbstractItemNode) status);
			}
		} else {
			throw new ErrorEvent(status.toString());
		}
	}
}
