/*
 * Lets the user choose a different source folder for a backup. A directory dialog opens at the
 * current source path. If a folder is chosen and the change is confirmed, the panel's source
 * fields receive the facade's computer name and the chosen path. The change reaches the facade
 * only when the panel's beforeExecute saves those fields.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;

class SourceFolderChooserListener extends SelectionAdapter {
  final BackupPropertiesPanel panel;
  private final BackupPropertiesFacade backup;

  SourceFolderChooserListener(BackupPropertiesPanel panel, BackupPropertiesFacade backup) {
    this.panel = panel;
    this.backup = backup;
  }

  @Override
  public void widgetSelected(SelectionEvent allowed) {
    // Refresh of the local computer is suspended while the modal directory dialog and the
    // confirmation are open, and resumed once they are closed.
    DataApplication.currentNetwork().getLocalMachine().suspendRefresh();
    DirectoryDialog dialog = new DirectoryDialog(panel.getShell());
    dialog.setFilterPath(FileUtil.toFilterPath(panel.sourceFolderText.getText()));
    dialog.setText(Messages2.getString("FileAddBackupFolderAction.title1"));
    dialog.setMessage(Messages2.getString("FileAddBackupFolderAction.selectFolderMessage"));
    // open returns null on cancel, which skips the confirmation and leaves both fields unchanged.
    String name = dialog.open();
    if (name != null && ServiceLocator.getUi().confirm(panel.getShell(), Messages2.getString("BackupPropertiesWindow.ChangeSource"), Messages2.getString("BackupPropertiesWindow.ChangeSource.message"))) {
      panel.sourceComputerText.setText(backup.getComputerName());
      panel.sourceFolderText.setText(name);
    }
    DataApplication.currentNetwork().getLocalMachine().resumeRefresh();
  }
}
