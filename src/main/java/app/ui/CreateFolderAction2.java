package app.ui;

/**
 * Creates a new folder and adds the selected entries to it.
 * 
 */
public class CreateFolderAction2 extends Action2 {

    /**
     * The parent folder for the new subfolder, set by createFolder.
     */
    private ContainerNode folder;

    /**
     * Constructor.
     */
    public CreateFolderAction2() {
        super();
    }

    /**
     * @param mfacade
     *            The main facade reference.
     * @param selectionSource
     *            The selection source.
     * @param ent
     *            The parent folder.
     */
    public Action2 createFolder(final MainFacade mfacade,
            final ViewState selectionSource, final ContainerNode ent) {
        super.initFacade(mfacade, Messages2.getString("FileCreateFolderAction.0"), //$NON-NLS-1$
                selectionSource);
        this.folder = ent;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doAction(final Selection selection, final int selctype)
            throws ItemException, ErrorEvent, TaskAbortException, InterruptedException {
        try {
            final CreateFolderAction3 dialog = new CreateFolderAction3(folder);
            // Nothing is created when the dialog is cancelled.
            if (ServiceLocator.getUi().runCreateFolder(getWindowShell(), dialog)) {
                final CreateFolderAction op2 = folder
                        .newChildRequest(dialog.getNewFolderResult(), 0L, 0L, null);
                // The selected entries go into the newly created subfolder. Completion is reported
                // through SyncListener2.
                op2.insertEntries(selection.getEntries(), new SyncListener2(this));
            }
        } catch (final CacheException ex) {
            // Cache failures are rethrown through wrapException.
            throw wrapException(ex);
        }
    }
}
