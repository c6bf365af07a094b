/*
 * Button listener that opens the access-control page for the dialog's share and then closes the
 * share dialog. Any failure keeps the dialog open and shows the error in it.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user confirm the share.
 */
class ShareConfirmListener extends SelectionAdapter {
    final ShareOnWebDialog dialog;

    /**
* Constructor.
*/
    ShareConfirmListener(ShareOnWebDialog shareDialog) {
        dialog = shareDialog;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public void widgetSelected(SelectionEvent event) {
        Composite parent = dialog.getShell().getParent();
        // The page is parented on the dialog's parent only when that parent is a Shell; otherwise
        // null is passed.
        Shell shell = parent instanceof Shell ? (Shell)parent : null;

        try {
            ServiceLocator.getUi().showAccessControlPage(shell, new AccessControlDialogFacade(dialog.getContext().getShare(), dialog.mainFacade));
            // The dialog closes only after the page call returns without an exception.
            dialog.getShell().close();
        } catch (ItemException e) {
            dialog.showError(new ErrorEvent(e));
        } catch (ErrorEvent e) {
            dialog.showError(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            dialog.showError(new ErrorEvent(e));
        }
    }
}
