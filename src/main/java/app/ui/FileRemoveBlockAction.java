package app.ui;

/**
 * Remove block action.
 * 
 */
public class FileRemoveBlockAction extends Action2 implements TextHandler {
	/**
	 * Stateless initialization.
	 * 
	 * @param facade
	 *            Facade for file explorer.
	 * @param state
	 *            File explorer state.
	 * @return Initialized action.
	 */
	@Override
	public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
		return super.initFacade(facade, ActionSet.FILE_REMOVE_BLOCK_ACTION, state);
	}

	/**
	 * @see app.ui.Action2#doAction(app.ui.Selection, int)
	 */
	@Override
	protected void doAction(Selection selection, int majorActionFlags) throws ItemException, TaskAbortException {
		String remarks;
		// If the user owns every selected item, the block is removed without asking for a reason
		// or sending a request.
		boolean admins = allOwnedByUser(selection);
		if (admins) {
			remarks = null;
		}
		else {
			// Request reason;
			remarks = showInputDialog();
			// The dialog is expected never to return null here.
			assert remarks != null;
		}

		AbstractItemNode[] entries = selection.getEntries();
		String filenames = buildNameList(entries);

		if (!admins) {
			// Non-owners send the "unblock" request with the reason and file names before the
			// block is removed below.
			Services2.getConfig().getTaskQueue().onNotice(this, "unblock", //$NON-NLS-1$
					Services2.getConfig().getUserId(), null, null, remarks, filenames,
					ItemManager.getRootStore().getSignature());
		}

		// remove the block
		ListingOperation op = new ListingOperation((byte) 32, false, false,
				AbstractItemNode.toItemNodes(entries));
		// Runs for all selected entries, whether or not a request was sent.
		op.execute();
	}

	/**
	 * Joins full names with newlines, so three nodes give "a\nb\nc". Needs at least one node;
	 * checkEnabled rejects empty selections.
	 */
	private String buildNameList(AbstractItemNode[] nodes) throws ItemException {
		// filenames separated by \n
		String filenames = nodes[0].getDisplayName(false);

		for (int i = 1; i < nodes.length; i++) {
			filenames += '\n' + nodes[i].getDisplayName(false);
		}
		return filenames;
	}

	/**
	 * @see app.ui.Action2#checkEnabled()
	 */
	@Override
	protected boolean checkEnabled() throws ItemException {
		Selection selection = getSelection();
		if (selection.isEmpty())
			return false;
		boolean lockPresent = false;
		// Every item must have a set restriction and must not come from source type 12; any locked
		// item is noted.
		for (ViewItem item : selection.getItems()) {
			Request res = item.getEntity().getRestriction();
			if (res == null || !res.isSet())
				return false;
			if (item.getEntity().getOwnerKey().getType() == 12)
				// elements of this source type are excluded
				return false;
			lockPresent |= res.isLocked();
		}
		// if everything belongs to this user, the block is removed without request
		if (allOwnedByUser(selection))
			return true;

		// otherwise unlocked editable elements, or the session flag, allow the operation
		return (!lockPresent && allElementsEditable(selection)) || UserServices.sessionActive;
	}

	private boolean allElementsEditable(Selection selection) throws ItemException {
		for (ViewItem item : selection.getItems()) {
			if (!item.getEntity().getPermissions().allows(Permission.EDIT_ELEMENT))
				return false;
		}
		return true;
	}

	private boolean allOwnedByUser(Selection selection) throws ItemException {
		// Returns true for an empty selection.
		ElementKey user = Services2.getConfig().getUserId();
		for (ViewItem item : selection.getItems()) {
			if (!item.getEntity().isOwnedBy(user))
				return false;
		}
		return true;
	}

	/**
	 * Ask the user for some text input from a dialog.
	 * 
	 * @return The text as entered by the user.
	 */
	private String showInputDialog() throws TaskAbortException {

		String title = Messages2.getString("FileRemoveBlockAction.title");
		String description = Messages2.getString("FileRemoveBlockAction.msg", Messages2.createLink(
				LinkType.EXTERNAL, "file_remove_block_action"));
		TextInputDialog dialog = new TextInputDialog(title, Messages2.markExternalLinks(description));
		dialog.setMultiline(true);
		return ServiceLocator.getUi().promptInput(getWindowShell(), dialog);
	}

	/**
	 * Replies to the unblock request are not processed.
	 */
	public void handleText(String text) {
		// nothing to do
	}

	public void onError(ChainedIOException error) {
	}

	public void onRemoteError(SerializableException remoteError) {
	}

}
