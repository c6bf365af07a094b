package app.ui;

/**
 * Ensures entity is in the specified deleted state.
 */
class DeletedStateValidator extends MembershipSelector {
    private final boolean expectDeleted;
    final TrashTransaction owner;

    /**
     * Create a validator.
     * 
     * @param list
     *            list or catalog handed to the selector
     * @param node
     *            file to check
     * @param set
     *            <code>true</code> when trashing, <code>false</code> when restoring
     * @param check
     *            <code>true</code> to reject entities already deleted,
     *            <code>false</code> to reject live ones
     */
    DeletedStateValidator(TrashTransaction owner, ActionHook list, ElementKey node,
            boolean set, boolean check) {
        super(list, node, set);
        this.owner = owner;
        this.expectDeleted = check;
    }

    @Override
    protected void readStatus(LinkedFolder parent)
            throws ItemNotTradableException, ItemNotOwnedException, ItemNotFreeException {
        checkDeletedState(parent);
        // The folder's deleted state is checked first. Access rights that still hold a live folder key raise
        // ItemNotTradableException when expectDeleted is set, and a plain RuntimeException
        // otherwise.
        if (!parent.getAccessRights().noPendingChildren()) {
            if (expectDeleted)
                throw new ItemNotTradableException(parent.key());
            else
                throw new RuntimeException(parent.toString());
        }
        super.readStatus(parent);
    }

    @Override
    protected void applyVisibility(FileElement element)
            throws ItemNotOwnedException, ItemNotFreeException {
        checkDeletedState(element);
        super.applyVisibility(element);
    }

    private void checkDeletedState(ItemNode element)
            throws ItemNotOwnedException, ItemNotFreeException {
        // The element must be in the opposite state to expectDeleted. A deleted element raises
        // ItemNotFreeException, and a live one raises ItemNotOwnedException.
        if (element.isDeleted() && expectDeleted)
            throw new ItemNotFreeException(element.key());
        else if (!expectDeleted && !element.isDeleted())
            throw new ItemNotOwnedException(element.key());
    }

}
