/*
 * Menu action that unlinks the selected sync folder once the user confirms. execute() reads the
 * folder from the context and asks for confirmation using the folder's display name. It then
 * records the path and folder in an UnlinkContext, removes the folder from its root, and passes
 * that context to the stats tracker when one exists. Failures go to the browser facade's error
 * reporting. isAvailable limits the action to folders that are linked and not marked deleted.
 */
package app.ui;

/**
 * Removes synchronization.
 */
public class RemoveSyncAction extends SyncActionBase {
    /**
* Constructor.
* 
* @param context target context
*/
    public RemoveSyncAction(SyncContext context) {
        super(context);
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public String getText() {
        return Messages2.getString("SyncOverviewPane.remove");
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public void execute() {
        try {
            SyncFolder syncFolder = getContext().getSyncFolder();
            // A null folder or a declined confirmation leaves everything unchanged.
            if (syncFolder != null && ServiceLocator.getUi().confirm(getContext().getShell(), Messages2.getString("UnlinkAction.Title"), Messages2.getString("UnlinkAction.Message", syncFolder.getDisplayName()))) {
                // Path and folder are captured into the UnlinkContext before removeSyncFolder
                // runs, and that context is what the tracker receives.
                String path = syncFolder.getPath();
                UnlinkContext status = new UnlinkContext(this, path, syncFolder);
                syncFolder.getRoot().removeSyncFolder(syncFolder);
                BackupStatusCache tracker = App.getInstance().getStatsTracker();
                if (tracker != null) {
                    tracker.notifyUpdate(status);
                }
            }
        } catch (ItemException e) {
            getContext().getBrowserFacade().reportError(new ErrorEvent(e));
        } catch (ErrorEvent e) {
            getContext().getBrowserFacade().reportError(e);
        } catch (InterruptedException e) {
            // An interruption is not reported; only the thread's interrupt flag is restored.
            Thread.currentThread().interrupt();
        }

    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public boolean isAvailable() {
        if (getContext().getSyncFolder() != null && getContext().getSyncFolder().isLinked() && !getContext().getSyncFolder().isDeleted()) {
            return true;
        }

        return false;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public String getToolTipText() {
        return Messages2.getString("SyncOverviewPane.remove.desc");
    }
}
