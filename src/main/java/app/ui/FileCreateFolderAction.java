package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * The New Folder entry: asks for a name and creates the folder inside the folder shown, showing
 * the progress.
 */
public class FileCreateFolderAction extends Action2 {

    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return initFacade(facade, ActionSet.FILE_CREATE_FOLDER, state);
    }

    @Override
    protected boolean checkEnabled() throws ItemException {
        Folder2 parent = getSelection().getBaseEntity();
        return parent != null && parent.hasPermission(Permission.ADD_FILES);
    }

    @Override
    protected void doAction(Selection selection, int accelerator) throws ItemException {
        final Folder2 parent = selection.getBaseEntity();
        if (parent == null) {
            return;
        }
        final CreateFolderAction3 dialog = new CreateFolderAction3(parent);
        Shell shell = getWindowShell();
        if (ServiceLocator.getUi().runCreateFolder(shell, dialog)) {
            ProgressTask task = new ProgressTask(Messages2.getString("FileCreateFolderAction.1"), null);
            ServiceLocator.getUi().showProgress(shell, task);
            task.runJob(new ProgressJob() {
                public void execute(TaskMonitor monitor) throws NameExistsException, CacheException {
                    parent.createChild(dialog.getNewFolderResult(), 0L, 0L, null);
                }

                public boolean isRecoverable(Exception e) {
                    return true;
                }
            }, true);
        }
    }
}
