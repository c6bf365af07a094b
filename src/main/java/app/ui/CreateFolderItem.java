/*
 * Folder creation action whose parent name is the name of the source currently selected in the
 * owning context.
 */
package app.ui;

class CreateFolderItem extends CreateFolderAction3 {

  final CreateFolderListener listener;

  CreateFolderItem(CreateFolderListener listener, Folder2 transaction)
      throws ItemException {
    super(transaction);
    this.listener = listener;
  }

  @Override
  public String getParentName() {
    return listener.panel.owner.getContext().getSelectedSource().getName();
  }
}
