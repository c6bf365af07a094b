package app.ui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * The File menu's Add Files entry: asks for files on this computer and uploads them into the folder shown.
 */
public class FileAddAction extends Action2 {

    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return initFacade(facade, ActionSet.FILE_ADD, state);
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
        FileDialog dialog = new FileDialog(getWindowShell(), SWT.OPEN | SWT.MULTI);
        dialog.setText(getLabel());
        if (dialog.open() == null) {
            return;
        }
        String[] names = dialog.getFileNames();
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = new File(dialog.getFilterPath(), names[i]).getPath();
        }
        add(target, paths);
    }

    /**
     * Uploads the files and folders at these paths into the place the target shows, as those chosen
     * in the dialog are.
     */
    public static void add(ItemListView target, String... paths) throws ErrorEvent, ItemException {
        try {
            target.pasteWithProgress(paths);
        } catch (FsiException e) {
            throw new ErrorEvent(e);
        }
    }
}
