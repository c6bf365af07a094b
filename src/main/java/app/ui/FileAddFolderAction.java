package app.ui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * The File menu's Add Folder entry: asks for a folder on this computer and uploads it, with its contents, into the folder shown.
 */
public class FileAddFolderAction extends Action2 {

    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return initFacade(facade, ActionSet.FILE_ADD_FOLDER, state);
    }

    @Override
    protected boolean checkEnabled() {
        return getSelection().getBase() != null;
    }

    @Override
    protected void doAction(Selection selection, int accelerator) throws ErrorEvent, ItemException {
        ItemListView target = selection.getBase();
        if (target == null) {
            return;
        }
        DirectoryDialog dialog = new DirectoryDialog(getWindowShell(), SWT.OPEN);
        dialog.setText(getLabel());
        String folder = dialog.open();
        if (folder == null) {
            return;
        }
        String[] paths = { new File(folder).getPath() };
        try {
            target.pasteWithProgress(paths);
        } catch (FsiException e) {
            throw new ErrorEvent(e);
        }
    }
}
