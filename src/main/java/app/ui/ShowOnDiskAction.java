/*
 * Menu action that asks the external browser service to show a sync folder's local path in its
 * folder on the dialog shell's display. The label depends on the version reported by PlatformInfo,
 * and the tooltip reuses that label.
 */
package app.ui;

/**
 * Reveals the local folder of a sync folder on disk.
 */
public class ShowOnDiskAction extends SyncActionBase {
    /**
* Constructor.
* 
* @param target reveal target
*/
    public ShowOnDiskAction(SyncContext target) {
        super(target);
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public String getText() {
        // A version of 1 selects the showInFinder text; any other value selects the generic
        // show-on-disk text.
        return ServiceLocator.getService(PlatformInfo.class).getVersion() == 1 ? Messages2
                .getString("SyncOverviewPane.showInFinder") : Messages2.getString("DownloadsPane.ShowOnDisk");
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public void execute() {
        SyncFolder folder = getContext().getSyncFolder();
        if (folder != null) {
            try {
                ServiceLocator.getService(ExternalBrowser.class).showInFolder(getContext().getShell()
                        .getDisplay(), folder.getPath());
            } catch (ItemException e) {
                getContext().getBrowserFacade().reportError(new ErrorEvent(e));
            }
        }

    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public boolean isAvailable() {
        // Only linked folders qualify, and readiness then decides. An ItemException from isReady()
        // falls through to returning false, as does a null or unlinked folder.
        if (getContext().getSyncFolder() != null && getContext().getSyncFolder().isLinked()) {
            try {
                return getContext().getSyncFolder().isReady();
            } catch (ItemException e) {

            }
        }

        return false;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public String getToolTipText() {
        return getText();
    }
}
