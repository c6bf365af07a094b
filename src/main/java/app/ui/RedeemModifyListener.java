/*
 * Enables the redeem button only when the voucher field is non-empty and its normalized form has
 * at least 16 characters, checking again on every edit.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class RedeemModifyListener implements ModifyListener {
    final StoragePanel page;

    RedeemModifyListener(StoragePanel page) {
        this.page = page;
    }

    public void modifyText(ModifyEvent e) {
        String voucherCode = this.page.redeemText.getText();
        this.page.redeemButton.setEnabled(!StringUtil.isEmpty(voucherCode) && Identifier.normalize(voucherCode).length() >= 16);
    }
}
