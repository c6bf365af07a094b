/*
 * Footer buttons for RestoreDialog. Cancel first cancels the progress panel through beforeAction,
 * execute only starts it, and link clicks are ignored.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class RestoreDialogBar extends ButtonPanel {
    final RestoreDialog dialog;

    RestoreDialogBar(RestoreDialog dialog, Composite parent, FooterPane footerPane) {
        super(parent, footerPane);
        this.dialog = dialog;
    }

    @Override
    public void onCancel() throws ErrorEvent {
        this.dialog.beforeAction();
        super.onCancel();
    }

    @Override
    public void execute() {
        this.dialog.beforeExecute();
    }

    @Override
    protected void onLinkClicked(String str) {
    }
}
