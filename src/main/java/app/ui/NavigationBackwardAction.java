/*
 * Back-navigation action driven by the session facade: it is enabled only while canGoBack is true,
 * and running it goes back one step. It refreshes only when the selection's base object changes.
 * The event callbacks and setEnabled do nothing, so the enabled state comes only from checkEnabled
 * during a refresh.
 */
package app.ui;

public class NavigationBackwardAction extends StatefulAction {

    /** {@inheritDoc} */
    @Override
    public Action2 initFacadeOnly(final MainFacade facade, final ViewState parent) {
        return super.initStateful(facade, ActionSet.NAVIGATION_BACKWARD, parent);
    }

    /** {@inheritDoc} */
    @Override
    protected void doAction(final Selection selected, final int selFlags) {
        // Checked again here so a stale enabled state never calls goBack with no history to go
        // back to.
        if (getMainFacade().getSessionFacade().canGoBack())
            getMainFacade().getSessionFacade().goBack();
    }

    /**
     * Enabled while the navigator can go back.
     */
    @Override
    protected boolean checkEnabled() {
        return getMainFacade().getSessionFacade().canGoBack();
    }

    @Override
    public void onSelectionChanged(final Selection from, final Selection to) {
        // The bases are compared by reference, so a new selection within the same base does not
        // trigger a refresh.
        if (from.getBase() != to.getBase())
            refresh();
    }

    @Override
    public void onEventSent(final AbstractItemNode target, final EventType type, final Object extra) {
    }

    @Override
    public void onEventReceived(final Folder2 source, final EventType type, final Object extra) {
    }

    /**
     * External enable requests are ignored; the state follows checkEnabled.
     */
    @Override
    public void setEnabled(final boolean enable) {
    }
}
