/*
 * While the voucher field has focus, makes the redeem button the shell's default button so that
 * Enter triggers it, and hands the previous default back when focus is lost.
 */
package app.ui;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Button;

class RedeemFocusListener implements FocusListener {
    private Button defaultButton;
    final StoragePanel page;

    RedeemFocusListener(StoragePanel page) {
        this.page = page;
    }

    public void focusGained(FocusEvent e) {
        // This is skipped when redeem is already the default, so a repeated focus gain never saves
        // the redeem button itself as the one to restore.
        if (this.page.getParent().getShell().getDefaultButton() != this.page.redeemButton) {
            this.defaultButton = this.page.getParent().getShell().getDefaultButton();
        }
        this.page.getParent().getShell().setDefaultButton(this.page.redeemButton);
    }

    public void focusLost(FocusEvent e) {
        if (this.defaultButton != null) {
            this.page.getParent().getShell().setDefaultButton(this.defaultButton);
        }
    }
}
