/*
 * Opens the access control page on the owning shell when selected, built from the section model's
 * history and main facade.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Listener for the Info action.
 * 
 */
class InfoActionListener extends SelectionAdapter {
    final FileInfoSection table;

    private final Composite parent;

    InfoActionListener(FileInfoSection table, Composite parent) {
        this.table = table;
        this.parent = parent;
    }

    /** {@inheritDoc} */
    public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
        // Every failure ends in an error dialog. ItemException and InterruptedException are
        // wrapped in ErrorEvent first because ErrorDialog takes one.
        try {
            // The facade is built from the section's model at click time, so it reflects whatever
            // model the section holds then.
            ServiceLocator.getUi().showAccessControlPage(parent.getShell(),
                new AccessControlDialogFacade(table.model.getHistory(), table.model.getMainFacade()));
        } catch (ErrorEvent ex) {
            ErrorDialog dialog = new ErrorDialog(parent.getShell(), ex);
            dialog.open();
        } catch (InterruptedException ex) {
            // The interrupt flag is restored before the dialog opens, so code after this handler
            // still sees the interruption.
            Thread.currentThread().interrupt();
            ErrorDialog dialog = new ErrorDialog(parent.getShell(), new ErrorEvent(ex));
            dialog.open();
        } catch (ItemException ex) {
            ErrorDialog dialog = new ErrorDialog(parent.getShell(), new ErrorEvent(ex));
            dialog.open();
        }
    }
}
