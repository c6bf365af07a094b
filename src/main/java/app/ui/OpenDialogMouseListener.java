package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class OpenDialogMouseListener extends MouseAdapter {
  final DetailsPane owner;

  OpenDialogMouseListener(DetailsPane owner) {
    this.owner = owner;
  }

  @Override
  public void mouseDown(MouseEvent e) {
    // The dialog gets whatever source is current at click time and is parented to the owner's
    // shell.
    EditDetailsDialog dialog = new EditDetailsDialog(
        owner.getShell(), owner.currentSource);

    dialog.open();
  }
}
