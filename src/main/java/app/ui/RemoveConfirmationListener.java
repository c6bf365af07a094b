package app.ui;

/**
 * Progress job for a removal. execute deletes the folder through its access info, passing the task
 * monitor. isRecoverable treats CacheException and ItemException as recoverable and every other
 * exception as not.
 */
class RemoveConfirmationListener implements ProgressJob {

    final RemoveBackupAction action;
    private final RemovableSyncFolder folder;

    RemoveConfirmationListener(RemoveBackupAction action, RemovableSyncFolder folder) {
        this.action = action;
        this.folder = folder;
    }

    public void execute(TaskMonitor monitor) throws TaskAbortException, ItemException {
        folder.getAccessInfo().deleteItemWith(monitor, true, new WrappedItem(folder));
    }

    public boolean isRecoverable(Exception e) {
        if (e instanceof CacheException || e instanceof ItemException)
            return true;
        else
            return false;
    }
}
