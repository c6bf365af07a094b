/*
 * Handles the browse button by showing a wait cursor and queuing a BrowseTask, which does the
 * navigation and then restores the cursor.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowseListener extends SelectionAdapter {
    private final MainFacade context;
    final CloudRestorePanel panel;

    BrowseListener(CloudRestorePanel panel, MainFacade context) {
        this.panel = panel;
        this.context = context;
    }
    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.getShell().setCursor(this.panel.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
        // asyncExec returns at once. The task runs later on the UI thread and clears this cursor
        // in its finally block.
        panel.getDisplay().asyncExec(new BrowseTask(this, this.context));
    }
}
