package app.ui;

/**
 * The Backup Properties entry: opens the settings of the backup the selected folder belongs to,
 * unless that backup is running.
 */
public class FileBackupPropertiesAction extends Action2 {

    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return initFacade(facade, Messages2.getString("FileBackupPropertiesAction.name"), state);
    }

    private BackupConfig backupOf(Selection selection) throws ItemException {
        AbstractItemNode target = selection.getTargetEntry();
        return target == null ? null : target.getBackupConfig();
    }

    @Override
    protected boolean checkEnabled() throws ItemException {
        BackupConfig backup = backupOf(getSelection());
        return backup != null && !backup.isRunning();
    }

    @Override
    protected void doAction(Selection selection, int accelerator) throws ItemException {
        BackupConfig backup = backupOf(selection);
        if (backup != null && !backup.isRunning()) {
            ServiceLocator.getUi().showBackupProperties(getWindowShell(), new BackupPropertiesFacade(backup));
        }
    }
}
