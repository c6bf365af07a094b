/*
 * Menu action tied to one favorites folder, which createFavoriteFolder sets along with the facade
 * and selection source, returning this same object; it must run before the action is used. When
 * run, the action passes the selection's unsubscribed entries to the folder's addFavorites with
 * itself as callback, and success schedules a refresh asynchronously.
 */
package app.ui;

/**
 * Action which adds the selected entries to a given favorites folder.
 * 
 */
public class AddToFavoritesItemAction extends FileActionBase implements
        Callback3 {

    private ContainerNode folder;

    public AddToFavoritesItemAction() {
    }

    /**
     * @param mfacade
     *            The main facade.
     * @param selectionSource
     *            The selection source.
     * @param ent
     *            The favorites folder.
     */
    public Action2 createFavoriteFolder(final MainFacade mfacade,
            final ViewState selectionSource, final ContainerNode ent) {
        super.initFacadeOnly(mfacade, selectionSource);
        this.folder = ent;
        return this;
    }

    /**
     * @return A name.
     */
    @Override
    public String getName() {
        try {
            // The returned child is unused; the call only decides, through its exceptions, which
            // label branch applies.
            folder.getChildAt(1000);
            return Messages2.getString("FileAddToFavoritesItem.FolderFavorites", //$NON-NLS-1$
                    Formatter.escapeAmpersand(folder.getNameString()));
        } catch (final ItemException e) {
            return DialogMessages.unavailableName;
        } catch (final InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
            return "..."; //$NON-NLS-1$
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAction(final Selection selection, final int selctype)
            throws ItemException, ErrorEvent {
        final AbstractItemNode[] subscribeNodes = selectMatching(selection, false);
        // Passing this as callback routes completion to onSuccess and onError.
        folder.addFavorites(subscribeNodes, this);
    }

    /**
     * Failures are ignored and no refresh is scheduled.
     */
    @Override
    public void onError(final Transaction2 transaction, final CacheException cause) {
    }

    @Override
    public void onSuccess(final Transaction2 insertops) {
        ServiceLocator.asyncExec(new RefreshTask3(this));
    }
}
