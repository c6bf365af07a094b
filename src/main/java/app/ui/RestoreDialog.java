/*
 * Shows an export progress panel for the given items and ties the footer buttons to it. Items and
 * options travel in an ExportPage given to the superclass, and createBody gets it back to build a
 * RestoreProgressPanel. Cancel goes through beforeAction, which cancels the panel, and execute
 * goes through beforeExecute, which logs usage and starts it.
 */
package app.ui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class RestoreDialog extends AbstractDialog {
    /**
     * Null until createBody runs. beforeAction and beforeExecute use it without a check, so the
     * body must be built first.
     */
    ExportPanel restorePanel;

    public RestoreDialog(Shell shell, List items, MainFacade context, String synchronizedFolderPath, long totalSize, boolean recursive) {
        super(shell, new ExportPage(context, synchronizedFolderPath, items, totalSize, recursive));
    }

    @Override // app.ui.AbstractDialog
    protected ButtonPanel createButtonPanel(Shell parent, FooterPane footerPane) {
        RestoreDialogBar control = new RestoreDialogBar(this, parent, footerPane);
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return control;
    }

    protected void createRestorePanel(Composite parent, ExportPage page) {
        parent.setLayout(new GridLayout(1, false));
        // toArray copies into an Item array, so every list element must be an Item or
        // ArrayStoreException is thrown. The list argument passed here is null.
        this.restorePanel = new RestoreProgressPanel(this, parent, SWT.NONE, (Item[]) page.getItems().toArray(new Item[page.getItems().size()]), page.getMainFacade(), null, page.getTotalSize(), page.isRecursive());
        this.restorePanel.reset();
        this.restorePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        getShell().addDisposeListener(new DialogDisposer(this));
    }

    @Override
    protected int getStyle() {
        PlatformInfo info = ServiceLocator.getService(PlatformInfo.class);
        // Checked first: isSupported gives application-modal; otherwise isEnabled gives
        // primary-modal; otherwise the superclass style is used.
        if (info.isSupported()) {
            return SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE;
        }
        if (info.isEnabled()) {
            return SWT.PRIMARY_MODAL | SWT.BORDER | SWT.TITLE;
        }
        return super.getStyle();
    }

    @Override
    protected void beforeAction() throws ErrorEvent {
        this.restorePanel.cancel();
        super.beforeAction();
    }

    @Override
    protected void beforeExecute() {
        CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2.getConfig().getUserId().toLong(), "RA-Restore-Execute", false));
        this.restorePanel.start();
    }

    @Override
    protected void createBody(Composite body, DialogFacade page) {
        createRestorePanel(body, (ExportPage) page);
    }
}
