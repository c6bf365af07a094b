package app.ui;

/**
 * Context menu entry of the backup overview that opens the backup's folder in the program's
 * window.
 */
public class ShowOnlineAction extends ContextAction {

    public ShowOnlineAction(ActionContext2 context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages2.getString("SyncOverviewWindow.ShowOnline");
    }

    @Override
    public String getToolTipText() {
        return getText();
    }

    @Override
    public void execute() {
        BackupConfig item = getContext().getSyncItem();
        try {
            RemoteFolder folder = item == null ? null : item.getRoot();
            if (folder != null) {
                MainFacade window = getContext().getBrowserFacade();
                window.getSessionFacade().openItem(folder);
                window.activate();
            }
        } catch (ItemException e) {
            getContext().getBrowserFacade().reportError(new ErrorEvent(e));
        }
    }

    @Override
    public boolean isAvailable() {
        BackupConfig item = getContext().getSyncItem();
        try {
            return item != null && !item.isDeleted() && item.getRoot() != null;
        } catch (ItemException e) {
            return false;
        }
    }
}
