package app.ui;

/**
 * Context menu entry of the synchronization overview that opens the synchronization's folder in the program's
 * window.
 */
public class ShowOnlineSyncAction extends SyncActionBase {

    public ShowOnlineSyncAction(SyncContext context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages2.getString("SyncOverviewWindow.ShowOnlineSync");
    }

    @Override
    public String getToolTipText() {
        return getText();
    }

    @Override
    public void execute() {
        SyncFolder item = getContext().getSyncFolder();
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
        SyncFolder item = getContext().getSyncFolder();
        try {
            return item != null && !item.isDeleted() && item.getRoot() != null;
        } catch (ItemException e) {
            return false;
        }
    }
}
