package app.ui;

/**
 * Creates a new folder in a group and posts the selected entries to it.
 */
public class CreateGroupFolderAction extends PostToGroupFolderAction {

    /**
     * Constructor.
     */
    public CreateGroupFolderAction() {
        super();
    }

    /**
     * @param mfacade
     *            The main facade reference.
     * @param selectionSource
     *            The selection source.
     * @param parent
     *            The parent group folder.
     * @return The instance of this action with registered info.
     */
    public Action2 initCreateFolder(final MainFacade mfacade,
            final ViewState selectionSource, final GroupFolder parent) {
        // No target folder yet: doAction creates one and passes it to addLinks.
        return super.createGroupFolder(mfacade, selectionSource, parent, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean checkEnabled() throws ItemException {
        // Enabled only where the group grants CREATE_FOLDERS.
        return this.group.getPermissions().allows(Permission.CREATE_FOLDERS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doAction(final Selection selection, final int selctype)
            throws ItemException, ErrorEvent, TaskAbortException, InterruptedException {
        try {
            final CreateFolderAction3 dialog = new CreateFolderAction3(
                    this.group);
            // A cancelled dialog creates nothing. On confirm the new child folder is created
            // first, then the selection is posted into it.
            if (ServiceLocator.getUi().runCreateFolder(getWindowShell(), dialog)) {
                addLinks(selection, this.group.createChild(dialog
                        .getNewFolderResult(), 0L, 0L, null));
            }
        } catch (final QuotaExceededException ex) {
            throw wrapException(ex);
        } catch (final CacheException ex) {
            throw wrapException(ex);
        }
    }

    @Override
    public String getName() {
        // Fixed label, because there is no existing folder to name.
        return Messages2.getString("FileCreateFolderAction.0"); //$NON-NLS-1$
    }
}
