/*
 * Takes ownership of the single selected entry by showing a progress dialog and running a
 * TakeOwnershipTask in it. It is enabled only for a special entry the user may write.
 */
package app.ui;

/**
 * Takes over the ownership of the selected entry.
 */
public class TakeOwnershipAction extends Action2 {

    /**
     * Constructor.
     */
    public TakeOwnershipAction() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Action2 initFacadeOnly(final MainFacade mfacade, final ViewState selectionSource) {
        return super.initFacade(mfacade, Messages2.getString("TakeOwnerShipAction.Title"), //$NON-NLS-1$
                selectionSource);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAction(final Selection selection, final int selctype) throws ItemException {
        final AbstractItemNode ent = selection.getSingleEntry();
        // The message names both the entry and the current root.
        final ProgressTask pt = new ProgressTask(Messages2.getString("TakeOwnerShipAction.Title"), //$NON-NLS-1$
                Messages2.getString("TakeOwnerShipAction.Registering", //$NON-NLS-1$
                        ent.getNameText(), ItemManager.getCurrentRoot().getNameText()));
        pt.addProgress(3L);
        // The dialog is shown before the job starts, so its progress is visible.
        ServiceLocator.getUi().showProgress(getWindowShell(), pt);
        pt.runJob(new TakeOwnershipTask(this, ent), true);
    }

    @Override
    protected boolean checkEnabled() throws ItemException {
        final AbstractItemNode mf = getSelection().getSingleEntry();
        // Disabled when there is no single entry.
        if (mf != null && mf.isSpecial() && mf.hasPermission(Permission.WRITE)) {
            return true;
        }
        return false;
    }

}
