/*
 * On each edit of the folder field, stores the text as the name on the dialog's folder action and
 * lets the dialog revalidate through onChanged.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FolderTextListener implements ModifyListener{

  final SynchronizeFolderDialog dialog;

  public void modifyText(ModifyEvent e){
    ((CreateFolderAction3)dialog.getContext()).setName(dialog.folderField.getText());
    dialog.onChanged();
  }

  FolderTextListener(SynchronizeFolderDialog dialog){
    this.dialog = dialog;
  }
}
