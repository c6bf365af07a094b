/*
 * Clears the restricted flag on the selected entries. GroupFolders in non-private groups are
 * handled one by one with a FlagGroupOperation, and all other entries go together into one
 * ListingOperation. Enablement requires every visible item to carry a restriction. It then accepts
 * selections the user fully owns, or selections with no locked restriction whose items can all be
 * opened, and otherwise follows whether a session is active.
 */
package app.ui;

/**
 * Removes the restricted flag from the selected entries.
 * 
 */
public class MarkUnrestrictedAction extends Action2 implements TextHandler {

    public MarkUnrestrictedAction() {
        super();
    }

    @Override
    public Action2 initFacadeOnly(final MainFacade mfacade,
            final ViewState selectionSource) {
        return super.initFacade(mfacade, ActionSet.FILE_MARK_AS_UNRESTRICTED,
                selectionSource);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAction(final Selection selection, final int selctype) {
        AbstractItemNode[] selectedNodes = selection.getEntries();
        for (int i = 0; i < selectedNodes.length; i++) {
            if (selectedNodes[i] instanceof GroupFolder) {
                final GroupFolder gfolder = (GroupFolder) selectedNodes[i];
                if (!gfolder.getGroup().isPrivate()) {
                    new FlagGroupOperation(false, selectedNodes[i]
                            .getItemNode()).watch();
                    // Removing index i shifts the next entry into that slot, and the
                    // post-decrement makes the loop revisit i. For [A, B] with A handled, the
                    // array becomes [B], i goes to -1 and back to 0, so B is still checked.
                    selectedNodes = (AbstractItemNode[]) ArrayUtils
                            .removeIndex(selectedNodes, i--,
                                    new AbstractItemNode[selectedNodes.length - 1]);
                }
            }
        }
        // Only entries not handled above reach the ListingOperation, which is skipped when none
        // remain.
        if (selectedNodes.length > 0) {
            final ListingOperation op = new ListingOperation((byte) 8,
                    false, false, AbstractItemNode
                            .toItemNodes(selectedNodes));
            op.watch();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean checkEnabled() throws ItemException {
        final Selection selection = getSelection();
        if (selection.isEmpty()) {
            return false;
        }
        boolean restrictestate = false;
        final ViewItem[] selected = selection.getItems();
        for (final ViewItem sel : selected) {
            final Request r = sel.getEntity().getRestrictionOrNull();
            // A visible item without a restriction disables the action; hidden items without one
            // are tolerated.
            if (r == null && !sel.getEntity().isHidden()) {
                return false;
            }
            // Records whether any restriction is locked.
            restrictestate |= r != null && r.isLocked();
        }
        /* all selected items are owned by the current user */
        if (allOwnedByUser(selection)) {
            return true;
        }
        /* no selected item is locked and all can be opened */
        if (!restrictestate && allNotRestricted(selection)) {
            return true;
        }
        // Fallback when neither rule above applies.
        return UserServices.sessionActive;
    }

    /**
     * @param selection
     *            The selection.
     * @return Whether all selected items can be opened.
     */
    private boolean allNotRestricted(final Selection selection)
            throws ItemException {
        for (final ViewItem f : selection.getItems()) {
            if (!f.canOpen()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param selection
     *            The selection.
     * @return Whether all selected items are owned by the current user.
     */
    private boolean allOwnedByUser(final Selection selection) throws ItemException {
        // Ownership is compared against the current root's key.
        final ElementKey user = ItemManager.getCurrentRoot().getKey();
        for (final ViewItem f : selection.getItems()) {
            if (!f.getEntity().isOwnedBy(user)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Operation callback.
     */
    public void handleText(final String response) {
    }

    /**
     * Operation callback.
     */
    public void onError(final ChainedIOException error) {
    }

    /**
     * Operation callback.
     */
    public void onRemoteError(final SerializableException error) {
    }
}
