/*
 * Reacts to the expired-items checkbox of StoragePanel by rebuilding the purchase table, which
 * reads the checkbox state, and then refitting its columns.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpiredItemsListener extends SelectionAdapter {
    final StoragePanel page;

    ExpiredItemsListener(StoragePanel page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.page.reloadPurchases();
        this.page.resizeColumns();
    }
}
