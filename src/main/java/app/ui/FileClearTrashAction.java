package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * The Empty Trash entry: after asking, removes everything in the trash for good, showing the
 * progress.
 */
public class FileClearTrashAction extends Action2 {

    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return initFacade(facade, ActionSet.FILE_CLEAR_TRASH_ACTION, state);
    }

    /** The trash shown or selected, or null. */
    private RecycleBin2 findBin(Selection selection) throws ItemException {
        if (selection.getBaseEntity() instanceof RecycleBin2) {
            return (RecycleBin2) selection.getBaseEntity();
        }
        AbstractItemNode target = selection.getTargetEntry();
        return target instanceof RecycleBin2 ? (RecycleBin2) target : null;
    }

    @Override
    protected boolean checkEnabled() throws ItemException {
        RecycleBin2 bin = findBin(getSelection());
        return bin != null && !bin.getChildren(true).isEmpty();
    }

    @Override
    protected void doAction(Selection selection, int accelerator) throws ItemException {
        final RecycleBin2 bin = findBin(selection);
        if (bin == null) {
            return;
        }
        Shell shell = getWindowShell();
        if (!ServiceLocator.getUi().confirm(shell, getLabel(), Messages2.getString("FileClearTrashAction.Confirm"))) {
            return;
        }
        ProgressTask task = new ProgressTask(getLabel(), Messages2.getString("FileClearTrashAction.Progress"));
        // The window follows the task before the job runs, so that the job's end closes it.
        ServiceLocator.getUi().showProgress(shell, task);
        task.runJob(new ProgressJob() {
            public void execute(TaskMonitor monitor) throws ElementException, ItemException {
                bin.processItems(monitor, DeleteMode.REMOVE_FROM_BIN, Clock2.getSyncedTime(), true, bin.getChildren(true));
            }

            public boolean isRecoverable(Exception e) {
                return false;
            }
        }, true);
    }
}
