/*
 * Menu action that opens the add-backup-folder dialog, given only the browser facade. It is always
 * offered, whatever item is selected.
 */
package app.ui;

public class AddBackupFolderAction extends ContextAction {

    public AddBackupFolderAction(ActionContext2 context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages2.getString("FileAddBackupFolderAction.name");
    }

    @Override
    public void execute() {
        // The dialog is built with this action and false, then given the facade and a null second
        // argument before execute runs it.
        FileAddBackupFolderAction dialog = new BrowserShellDialog(this, false);
        dialog.initFacadeOnly(getContext().getBrowserFacade(), null);
        dialog.execute();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getToolTipText() {
        return Messages2.getString("FileAddBackupFolderAction.desc");
    }
}
