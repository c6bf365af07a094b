/*
 * One instance is shared by every table in the storage details dialog. Resizing any table refits
 * all three, and resizeColumns skips any table that was never created and is still null.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class TableResizeListener extends ControlAdapter {
  final StorageDetailsDialog pane;

  /**
   * Constructs a TableResizeListener.
   * 
   * @param dialog
   */
  TableResizeListener(StorageDetailsDialog dialog) {
    pane = dialog;
  }

  @Override
  public void controlResized(ControlEvent event) {
    pane.resizeColumns(pane.purchasesTable);
    pane.resizeColumns(pane.codesTable);
    pane.resizeColumns(pane.invitationsTable);
  }
}
