/*
 * Starts a redeem. The voucher field and button are disabled first, then the trimmed code goes to
 * the model's refreshLink; StoragePanel.refresh enables them again once the model stops
 * refreshing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedeemSelectionListener extends SelectionAdapter {
    final StoragePanel page;

    RedeemSelectionListener(StoragePanel page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.page.redeemText.setEnabled(false);
        this.page.redeemButton.setEnabled(false);
        this.page.getModel().refreshLink(this.page.redeemText.getText().trim());
    }
}
