/*
 * Menu action that asks the ExternalBrowser service to show the selected item's path in its
 * folder, using the shell's display. The label wording depends on the platform, and the action is
 * offered only for an idle, ready item.
 */
package app.ui;

public class ShowOnDiskAction3 extends ContextAction {

    public ShowOnDiskAction3(ActionContext2 context) {
        super(context);
    }

    @Override
    public String getText() {
        // PlatformInfo is looked up on every call rather than cached.
        PlatformInfo infoService = ServiceLocator.getService(PlatformInfo.class);
        // platform 1 gets the Mac wording
        return (infoService.getVersion() == 1)
            ? Messages2.getString("SyncOverviewWindow.5.mac")
            : Messages2.getString("DownloadsPane.ShowOnDisk");
    }

    @Override
    public void execute() {
        BackupConfig element = getContext().getSyncItem();
        if (element != null) {
            try {
                ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);
                // An ItemException from getPath is reported through the facade, and nothing is
                // shown.
                browser.showInFolder(getContext().getShell().getDisplay(), element.getPath());
            }
            catch (ItemException e) {
                getContext().getBrowserFacade().reportError(new ErrorEvent(e));
            }
        }
    }

    @Override
    public boolean isAvailable() {
        BackupConfig item = getContext().getSyncItem();
        if (item != null) {
            // These defaults hide the action when either status query throws ItemException.
            boolean isRunning = true;
            boolean isReady = false;
            try {
                isRunning = item.isRunning();
                isReady = item.isReady();
            }
            catch (ItemException ignored) {
            }
            if (isRunning || !isReady)
                return false;
            else
                return true;
        }
        else
            return false;
    }

    @Override
    public String getToolTipText() {
        // The tooltip reuses the menu label, so it also follows the platform check.
        return getText();
    }
}
