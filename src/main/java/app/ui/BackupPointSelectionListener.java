/*
 * Maps the combo's selected index to the matching Long in the panel's backupPoints, stores it as
 * the export revision and refreshes the incomplete-point notice.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BackupPointSelectionListener extends SelectionAdapter {

  final ExportPanel panel;

  BackupPointSelectionListener(ExportPanel panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    int idx = panel.backupPointCombo.getSelectionIndex();
    panel.revision = (Long) panel.backupPoints.get(idx);
    panel.updateIncompleteVisibility(panel.revision);
  }
}
