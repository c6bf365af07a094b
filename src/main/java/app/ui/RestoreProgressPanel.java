/*
 * Export panel bound to a RestoreDialog. Its close call closes the dialog's shell, and its
 * OK-enabled state goes to the dialog's OK button.
 */
package app.ui;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

class RestoreProgressPanel extends ExportPanel {
    final RestoreDialog dialog;

    RestoreProgressPanel(RestoreDialog dialog, Composite parent, int style, Item[] items, MainFacade context, List list, long totalSize, boolean recursive) {
        super(parent, style, items, context, list, totalSize, recursive);
        this.dialog = dialog;
    }

    @Override
    protected void close() {
        getShell().close();
    }

    @Override
    protected void setOkEnabled(boolean enabled) {
        this.dialog.getButtonPanel().getOkButton().setEnabled(enabled);
    }
}
