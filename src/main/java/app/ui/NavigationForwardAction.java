/*
 * Forward-navigation action driven by the session facade: it is enabled only while canGoForward is
 * true, and running it goes forward one step. It refreshes only when the selection's base object
 * changes. The event callbacks and setEnabled do nothing, so the enabled state comes only from
 * checkEnabled during a refresh.
 */
package app.ui;

public class NavigationForwardAction extends StatefulAction {

    /** {@inheritDoc} */
    @Override
    public Action2 initFacadeOnly(final MainFacade facade, final ViewState parent) {
        return super.initStateful(facade, ActionSet.NAVIGATION_FORWARD, parent);
    }

    /**
     * Enabled while the navigator can go forward.
     */
    @Override
    protected boolean checkEnabled() {
        return getMainFacade().getSessionFacade().canGoForward();
    }

    /** {@inheritDoc} */
    @Override
    public void doAction(final Selection selected, final int selFlags) {
        // Checked again so a stale enabled state never calls goForward with an empty forward
        // history.
        if (getMainFacade().getSessionFacade().canGoForward())
            getMainFacade().getSessionFacade().goForward();
    }

    @Override
    public void onSelectionChanged(final Selection from, final Selection to) {
        // The bases are compared by reference, so a new selection within the same base does not
        // refresh this action.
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
