package app.ui;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

/**
 * Sets up a new synchronization: a folder of this computer kept equal to a folder of the storage. The dialog asks for the local folder and the storage folder (by default
 * one inside the folder shown); on OK the folder is created when missing and the synchronization starts.
 */
public class FileAddSynchronizationAction extends Action2 {

    /** Kind of the new folder pair, as CreateSyncFacade and RemoteFolder.startSync take it. */
    private static final byte SYNC_TYPE = 2;

    /** The flag of the context menus that create this action; it does not change what it does. */
    protected final boolean flag;

    public FileAddSynchronizationAction() {
        this(false);
    }

    public FileAddSynchronizationAction(boolean flag) {
        this.flag = flag;
    }

    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return initFacade(facade, Messages2.getString("FileAddSynchronizationAction.name"), state);
    }

    /** The shell the dialog opens over. */
    public Shell getParentShell() {
        return getWindowShell();
    }

    @Override
    protected boolean checkEnabled() {
        return App.getStore().isLoggedIn();
    }

    @Override
    protected void doAction(Selection selection, int accelerator) throws ErrorEvent, AccessDeniedException, CacheException {
        Folder2 parent = selection == null ? null : selection.getBaseEntity();
        if (parent == null) {
            parent = ItemManager.getRootStore();
        }
        RemoteUser user;
        try {
            user = Services2.getConfig().getSession().getUser();
        } catch (NotLoggedInException e) {
            throw new ErrorEvent(e);
        }
        CreateSyncFacade facade = new CreateSyncFacade(getMainFacade(), SYNC_TYPE, user, parent);
        if (ServiceLocator.getUi().runCreateSync(getParentShell(), facade)) {
            File local = new File(facade.getFolderPath());
            if (!local.exists()) {
                local.mkdirs();
            }
            facade.resolveNode().createBackup(local, SYNC_TYPE, facade.getVolume(), facade.getStrategy(), facade.getDate());
        }
    }
}
