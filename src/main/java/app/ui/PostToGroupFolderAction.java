package app.ui;

import java.util.ArrayList;

/**
 * Represents the action reference to a group folder menu item.
 */
public class PostToGroupFolderAction extends Action2 {
    /**
     * Protected so CreateGroupFolderAction can check the group's permission and create folders in
     * it.
     */
    protected GroupFolder group;
    /**
     * Null for CreateGroupFolderAction, which builds the target folder itself and passes it to
     * addLinks.
     */
    private RemoteFolder folder;

    /**
     * Constructor.
     */
    public PostToGroupFolderAction() {
    }

    /**
     * @param mfacade
     *            The main facade reference.
     * @param selectionSource
     *            The selection source.
     * @param parent
     *            The parent folder.
     * @param folder
     *            The group folder.
     * @return The instance of this action with registered info.
     */
    public Action2 createGroupFolder(final MainFacade mfacade,
            final ViewState selectionSource, final GroupFolder parent,
            final RemoteFolder folder) {
        super.initFacadeOnly(mfacade, selectionSource);
        this.group = parent;
        this.folder = folder;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doAction(final Selection selection, final int selctype)
            throws PurchaseException, ItemException, ErrorEvent, TaskAbortException, InterruptedException {
        // Links are added only when executeInBackground(0) returns true. Quota errors are rethrown
        // through wrapException.
        if (executeInBackground(0)) {
            try {
                addLinks(selection, this.folder);
            } catch (final QuotaExceededException ex) {
                throw wrapException(ex);
            }
        }
    }

    /**
     * Add links to the given folder.
     * 
     * @param selection
     *            The selection.
     * @param folder
     *            The target folder.
     * @throws ItemException
     *             If an I/O error occurred.
     * @throws PurchaseException
     * @throws ErrorEvent
     */
    protected void addLinks(final Selection selection, final RemoteFolder folder) throws PurchaseException,
            ItemException, ErrorEvent, QuotaExceededException, TaskAbortException, InterruptedException {
        final ArrayList linkable = new ArrayList();
        final ArrayList copyable = new ArrayList();
        for (final ViewItem vf : selection.getItems()) {
            final AbstractItemNode ent = vf.getEntity();
            // Public entries and SecuredEntry instances are dropped as links; all others are
            // dropped as copies. Each group goes in one drop call, and the task is told whether it
            // holds more than one item.
            if (ent.isPublic() || ent instanceof SecuredEntry) {
                linkable.add(vf.getItem());
            } else {
                copyable.add(vf.getItem());
            }
        }
        if (!linkable.isEmpty()) {
            final FileInsertTask fit = new FileInsertTask(getWindowShell(), linkable.size() > 1);
            folder.transferItems(fit, DropType.LINK, null, (Item[]) linkable.toArray(new Item[linkable
                    .size()]));
        }
        if (!copyable.isEmpty()) {
            final FileInsertTask fit = new FileInsertTask(getWindowShell(), copyable.size() > 1);
            folder.transferItems(fit, DropType.COPY, null, (Item[]) copyable.toArray(new Item[copyable
                    .size()]));
        }
        final ViewItem[] items = selection.getItems();
        // Every selected entity gets the posted message, whichever drop it went through.
        for (final ViewItem vf : items) {
            final AbstractItemNode node = vf.getEntity();
            node.notifyMessage(Messages2.getString("FilePostToGroupFolderSubmenu.0")); //$NON-NLS-1$
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        try {
            // The result is discarded; both an ItemException and an interrupt give the unavailable
            // name, and the interrupt flag is restored.
            this.folder.getChildAt(0);
            return folder.getFileName().getName();
        } catch (final ItemException e) {
            return DialogMessages.unavailableName;

        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            return DialogMessages.unavailableName;
        }
    }
}
