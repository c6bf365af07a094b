/*
 * Menu action that removes the selected backup after a confirmation dialog. A RemovableSyncFolder
 * is deleted inside a progress job whose work is done by RemoveConfirmationListener. Any other
 * SyncFolder is removed from its remote folder, with separate dialog wording. Failures go to the
 * browser facade, and the action is offered only while the item is not running.
 */
package app.ui;

public class RemoveBackupAction extends ContextAction {

    public RemoveBackupAction(ActionContext2 context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages2.getString("SyncOverviewWindow.Remove");
    }

    @Override
    public void execute() {
        BackupConfig syncElement = getContext().getSyncItem();
        try {
            // RemovableSyncFolder is tested first, so an item of both kinds takes the deleting
            // path; null or any other type does nothing.
            if (syncElement instanceof RemovableSyncFolder) {
                RemovableSyncFolder item = (RemovableSyncFolder) syncElement;
                boolean confirmed = ServiceLocator.getUi().confirm(getContext().getShell(),
                                                               Messages2.getString("SyncOverviewWindow.Remove.Title"),
                                                               Messages2.getString("SyncOverviewWindow.Remove.Message",
                                                                                   item.getNameString()));
                if (confirmed) {
                    ProgressTracker tracker = item.newSizeHolder();
                    // The task total is the tracker's count plus its steps. For example, 10 and 3
                    // give 13, which goes into the message and into addProgress.
                    long totalTasks = tracker.getCount() + tracker.getSteps();
                    ProgressTask task = new ProgressTask(Messages2.getString("SyncOverviewWindow.Remove.Title"),
                                                         Messages2.getString("FileDeleteAction.DeletingItems",
                                                                             new Long(totalTasks)));
                    task.addProgress(totalTasks);
                    ServiceLocator.getUi().showProgress(getContext().getShell(), task);
                    // RemoveConfirmationListener performs the delete inside the job, and its
                    // isRecoverable decides which exceptions count as recoverable.
                    task.runJob(new RemoveConfirmationListener(this, item), true);
                }
            }
            else if (syncElement instanceof SyncFolder) {
                // Only the owning remote folder is used here: its name goes into the prompt and it
                // performs the removal.
                RemoteFolder container = syncElement.getRemoteFolder();
                boolean confirmed = ServiceLocator.getUi().confirm(getContext().getShell(),
                                                               Messages2.getString("SyncOverviewWindow.Remove.TitleNoDelete"),
                                                               Messages2.getString("SyncOverviewWindow.Remove.MessageNoDelete",
                                                                                   container.getNameString()));
                if (confirmed)
                    container.removeSyncFolder((SyncFolder) syncElement);
            }
        }
        catch (ItemException e) {
            getContext().getBrowserFacade().reportError(new ErrorEvent(e));
        }
		catch (ErrorEvent e) {
			getContext().getBrowserFacade().reportError(e);
		}
		catch (InterruptedException e) {
			// Restores the interrupt flag so code further up the stack still sees the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}

    @Override
    public boolean isAvailable() {
        BackupConfig item = getContext().getSyncItem();
        if (item != null) {
            // Starting from true hides the action when isRunning throws ItemException.
            boolean isRunning = true;
            try {
                isRunning = item.isRunning();
            }
            catch (ItemException ignored) {
            }
            if (isRunning)
                return false;
            else
                return true;
        }
        else
            return false;
    }

    @Override
    public String getToolTipText() {
        return Messages2.getString("RemoveBackupAction.desc");
    }
}
