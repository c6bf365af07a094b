/*
 * Opens a folder picker titled and seeded with the panel's current path; on confirmation it writes
 * the chosen folder into the path field and into the shared default, so panels built later propose
 * it too, while a cancelled dialog (null result) changes nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;

class ChooseFolderListener extends SelectionAdapter {

  final ExportPanel panel;

  ChooseFolderListener(ExportPanel panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    DirectoryDialog dd = new DirectoryDialog(panel.getShell());

    dd.setText(Messages2.getString("CloudBox.Export.Choose.Title"));
    dd.setMessage(Messages2.getString("CloudBox.Export.Choose.Message"));
    dd.setFilterPath(panel.pathText.getText());

    String dirPath = dd.open();

    if (dirPath != null) {
      panel.pathText.setText(dirPath);
      ExportPanel.defaultFolder = dirPath;
    }
  }
}
