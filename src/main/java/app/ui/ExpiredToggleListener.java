/*
 * Reacts to the expired-items checkbox in the storage details dialog by refilling each table with
 * or without expired entries, then re-fitting that table's columns.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpiredToggleListener extends SelectionAdapter {
  final StorageDetailsDialog pane;

  /**
   * Constructs a ExpiredToggleListener.
   * 
   * @param dialog
   */
  ExpiredToggleListener(StorageDetailsDialog dialog) {
    pane = dialog;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
   * .events.SelectionEvent)
   */
  @Override
  public void widgetSelected(SelectionEvent event) {
    // These are the same isPurchased, isBase and isCoded checks the dialog uses when it builds its
    // tables, so only tables that exist are refilled. The checkbox selection is passed on as the
    // show-expired flag.
    if (((StorageDetailsPage) pane.getContext()).isPurchased()) {
      pane.fillPurchases(pane.expiredCheckbox.getSelection());
      pane.resizeColumns(pane.purchasesTable);
    }
    if (((StorageDetailsPage) pane.getContext()).isBase()) {
      pane.fillCodes(pane.expiredCheckbox.getSelection());
      pane.resizeColumns(pane.codesTable);
    }
    if (((StorageDetailsPage) pane.getContext()).isCoded()) {
      pane.fillInvitations(pane.expiredCheckbox.getSelection());
      pane.resizeColumns(pane.invitationsTable);
    }
  }
}
