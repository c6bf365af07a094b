/*
 * Holds the shell, the facade and a changeable selected backup item that the context menu actions
 * read to test availability and to run.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class ActionContext2 {

    private final Shell shell;
    private final MainFacade browserFacade;
    /**
     * Null until setSyncItem is called; the shown actions that read it check for null first.
     */
    private BackupConfig syncItem;


    public ActionContext2(Shell shell, MainFacade browserFacade) {
        this.shell = shell;
        this.browserFacade = browserFacade;
    }

    public Shell getShell() {
        return shell;
    }

    public MainFacade getBrowserFacade() {
        return browserFacade;
    }

    public void setSyncItem(BackupConfig syncItem) {
        this.syncItem = syncItem;
    }

    public BackupConfig getSyncItem() {
        return syncItem;
    }
}
