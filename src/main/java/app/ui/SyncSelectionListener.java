package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * On every tree selection change, passes the selected element to the legend.
 */
class SyncSelectionListener extends SelectionAdapter {
  final SyncSection owner;

  SyncSelectionListener(SyncSection section) {
    this.owner = section;
  }

  @Override
  public void widgetSelected(SelectionEvent se) {
    SyncElement item = owner.browser.getSelectedElement();
    owner.legend.onModelChanged(item);
  }
}
