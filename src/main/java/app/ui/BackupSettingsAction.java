/*
 * Menu action that opens the backup properties dialog for the selected item through the UI
 * service. It is offered only while that item is not running.
 */
package app.ui;

public class BackupSettingsAction extends ContextAction {

    public BackupSettingsAction(ActionContext2 context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages2.getString("SyncOverviewWindow.2");
    }

    @Override
    public void execute() {
        BackupConfig item = getContext().getSyncItem();
        try {
            // Running state is checked again when the action runs, so a null or running item opens
            // nothing.
            if (item != null && !item.isRunning())
                ServiceLocator.getUi().showBackupProperties(getContext().getShell(),
                                               new BackupPropertiesFacade(item));
        }
        catch (ItemException e) {
            getContext().getBrowserFacade().reportError(new ErrorEvent(e));
        }
    }

    @Override
    public boolean isAvailable() {
        BackupConfig item = getContext().getSyncItem();
        if (item != null) {
            // Starting from true means an ItemException from isRunning hides the action instead of
            // offering it.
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
        return Messages2.getString("BackupSettingsAction.desc");
    }
}
