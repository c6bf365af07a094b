/*
 * Handles the create-folder button: builds a CreateFolderItem for the selected group's folder and
 * asks the UI to run the create-folder prompt with it. Only when that call returns true does it
 * show a progress task and run CreateFolderCallback2 in it, which creates the folder and refreshes
 * the tree. An ItemException while building the action is reported through the main facade.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateFolderListener extends SelectionAdapter {

  final CreateFolderPanel panel;

  CreateFolderListener(CreateFolderPanel createFolderPanel) {
    this.panel = createFolderPanel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    try {
      CreateFolderItem createFolderAction = new CreateFolderItem(this,
          panel.owner.selectedGroup.getFolder());

      if (ServiceLocator.getUi().runCreateFolder(panel.owner.createFolderButton.getShell(),
          createFolderAction)) {
        ProgressTask task = new ProgressTask(Messages2.getString("FileCreateFolderAction.1"), null);

        ServiceLocator.getUi().showProgress(panel.owner.createFolderButton.getShell(), task);
        task.runJob(new CreateFolderCallback2(this, createFolderAction), true);
      }
    } catch (ItemException e) {
      panel.owner.getContext().getMainFacade().reportError(new ErrorEvent(e));
    }
  }
}
