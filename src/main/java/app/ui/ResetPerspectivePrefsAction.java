/*
 * Resets four filter flags of the current user's dialog settings to false and saves the session.
 * Not being logged in and save failures both surface as an ErrorEvent.
 */
package app.ui;

class ResetPerspectivePrefsAction extends Action2 {
    final MiscMenu owner;


    /**
     * Constructor.
     */
    ResetPerspectivePrefsAction(final MiscMenu owner) {
        this.owner = owner;
    }


    /** {@inheritDoc} */
    @Override
    protected void doAction(final Selection selected, final int selFlags) throws AccessDeniedException, ErrorEvent, InterruptedException {
        try {
            final FileFilterSettings sff = Services2.getConfig().getCurrentUser().getDialogSettings();
            sff.setHidden(false);
            sff.setArchived(false);
            sff.setCompressed(false);
            sff.setEncrypted(false);
            // The session is saved after all four flags are set, so they persist together.
            App.getSession().save();
        } catch (final NotLoggedInException e) {
            // Without a logged-in user there are no settings to reset.
            throw new ErrorEvent(e);
        } catch (final ChainedIOException e) {
            throw new ErrorEvent(e);
        }
    }
}
