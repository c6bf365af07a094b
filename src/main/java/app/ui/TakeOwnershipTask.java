/*
 * Progress job that replaces a file under the current root's access control. It creates a
 * ReplaceFileTransaction, starts watching it, waits for execution and then for commit, and posts a
 * stage message before each step. Only ElementException counts as recoverable.
 */
package app.ui;

/**
 * Job that takes over the ownership of a file.
 */
class TakeOwnershipTask implements ProgressJob {

    private final AbstractItemNode target;
    final TakeOwnershipAction action;

    /**
     * Constructor.
     * 
     * @param takeOwnershipAction
     *            The owning action.
     * @param target
     *            The entry to take over.
     */
    TakeOwnershipTask(final TakeOwnershipAction takeOwnershipAction, final AbstractItemNode target) {
        super();
        this.action = takeOwnershipAction;
        this.target = target;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(final TaskMonitor tm) throws ElementNeverExistedException, ItemException, TaskAbortException, ElementException, CacheException, InterruptedException {
        tm.warn(Messages2.getString("TakeOwnerShipAction.Preparing")); //$NON-NLS-1$
        tm.setTotal(1L);
        // The target must be a ManagedFile, or this cast throws ClassCastException.
        final ManagedFile mf = (ManagedFile) target;
        tm.warn(Messages2.getString("TakeOwnerShipAction.Taking")); //$NON-NLS-1$
        final Transaction2 takeowner = ReplaceFileTransaction.create(ItemManager
                .getCurrentRoot().getAccessControl(), mf.getElement());
        takeowner.watch();
        takeowner.awaitExecution();
        tm.setTotal(1L);
        tm.warn(Messages2.getString("TakeOwnerShipAction.Saving")); //$NON-NLS-1$
        // Commit is awaited only after execution has finished.
        takeowner.awaitCommit();
        tm.setTotal(1L);
    }

    @Override
    public boolean isRecoverable(final Exception e) {
        // All other exceptions are treated as not recoverable.
        return e instanceof ElementException;
    }

}
