/*
 * Holds the shell, the facade and the current sync selection for the sync menu actions. Its typed
 * getters pick a folder or a container out of that selection.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class SyncContext {

    private final Shell shell;
    private final MainFacade browserFacade;
    private SyncElement syncItem;
    /**
     * Fallback container returned when the selection is not a RemoteFolder, including when nothing
     * is selected.
     */
    private RemoteFolder defaultItem;


    public SyncContext(Shell shell, MainFacade browserFacade) {
        this.shell = shell;
        this.browserFacade = browserFacade;
    }

    public Shell getShell() {
        return shell;
    }

    public MainFacade getBrowserFacade() {
        return browserFacade;
    }

    public void setSyncItem(SyncElement syncItem) {
        this.syncItem = syncItem;
    }

    public void setDefaultItem(RemoteFolder defaultItem) {
        this.defaultItem = defaultItem;
    }


    /**
     * Returns null unless the selection is a SyncFolder.
     */
    public SyncFolder getSyncFolder() {
        return syncItem instanceof SyncFolder ? (SyncFolder) syncItem : null;
    }
    public RemoteFolder getSyncContainer() {
        return syncItem instanceof RemoteFolder ? (RemoteFolder) syncItem : defaultItem;
    }

}
