/*
 * Opens a StorageDetailsDialog when the details button is pressed. A fresh StorageDetailsPage is
 * built from the page's current storage on each click, so the dialog shows the latest figures.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDetailsListener extends SelectionAdapter {
  final MyStoragePreferences page;

  /**
   * Constructs a OpenDetailsListener.
   * 
   * @param myStoragePreferences
   */
  OpenDetailsListener(MyStoragePreferences myStoragePreferences) {
    page = myStoragePreferences;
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
    StorageDetailsDialog dialog = new StorageDetailsDialog(page.getShell(), new StorageDetailsPage(page.getStorageModel().getStorage()));
    dialog.open();
    // onFinish runs after open returns.
    dialog.onFinish();
  }
}
