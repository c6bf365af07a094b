/*
 * Prompts for a URL in a text dialog prefilled with a default address; GotoUrlDialog receives this
 * action and opens the entered value.
 */
package app.ui;

/**
 * Shows a dialog asking the user for a URL to go to.
 * 
 */
public class GotoUrlAction extends Action2 {

    @Override
    public Action2 initFacadeOnly(final MainFacade mfacade,
            final ViewState selectionSource) {
        return super.initFacade(mfacade, ActionSet.FILE_GOTO_URL,
                selectionSource);
    }

    @Override
    public void doAction(final Selection selection, final int selctype)
            throws TaskAbortException {
        final String title = Messages2.getString("FileGotoUrlAction.title"); //$NON-NLS-1$
        final String msg = Messages2.getString("FileGotoUrlAction.msg"); //$NON-NLS-1$
        final GotoUrlDialog dialog = new GotoUrlDialog(this, title, msg,
                "service.example/"); //$NON-NLS-1$
        // The listener is cast to BrowserWindow, so this runs only where the main facade's
        // listener is one; its control parents the prompt.
        ServiceLocator.getUi().promptInput(
                ((BrowserWindow) getMainFacade().getListener()).getControl(), dialog);
    }

}
