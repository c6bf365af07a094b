/*
 * Button bar for the web-share dialog that hands its cancel and execute actions to the owning
 * dialog.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class ShareOnWebButtonBar extends OptionalCheckPanel {
    final ShareOnWebDialog owner;

    ShareOnWebButtonBar(ShareOnWebDialog owner, Composite parent, FooterPane footer) {
        super(parent, footer);
        this.owner = owner;
    }

    /**
     * @see app.ui.OptionalCheckPanel#onCancel()
     */
    @Override
    public void onCancel() throws ErrorEvent {
        // The owner's hook runs before the inherited cancel handling.
        owner.beforeAction();
        super.onCancel();
    }

    @Override
    public void execute() {
        // Only delegates, so the owner decides between closing the dialog and starting the share
        // change.
        owner.beforeExecute();
    }

    @Override
    protected void onLinkClicked(final String link) {
    // Not used
    }

}
