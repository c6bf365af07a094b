/*
 * Stores the revision at the combo's selected index as the panel's export revision, reading the
 * list built alongside the combo entries, so their indices must line up.
 */
package app.ui;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RevisionSelectionListener extends SelectionAdapter {

  final ExportPanel panel;

  private final List revisions;

  RevisionSelectionListener(ExportPanel panel, List availableRevs) {
    this.panel = panel;
    this.revisions = availableRevs;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    int idx = panel.backupPointCombo.getSelectionIndex();
    panel.revision = (Long) revisions.get(idx);
  }

}
