/*
 * Runs the CloudBox export action from the action library on each press. The header enables this
 * item only while that same action reports itself enabled.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** "Restore" toolbar button listener. Triggers the CloudBox restore export. */
class RestoreSelectionListener extends SelectionAdapter {

    private final MainFacade facade;
    final NavigationHeader header;

    RestoreSelectionListener(NavigationHeader header, MainFacade facade) {
        this.header = header;
        this.facade = facade;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        facade.getActionLibrary().getCloudBoxExport(null).execute();
    }
}
