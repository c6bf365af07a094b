/*
 * Go-to-parent action driven by the session facade: it is enabled only while canGoUp is true, and
 * running it moves up one level. It refreshes only when the selection's base object changes. The
 * event callbacks and setEnabled do nothing, so the enabled state is decided only by checkEnabled
 * during a refresh.
 */
package app.ui;

public class NavigationParentAction extends StatefulAction {

    /** {@inheritDoc} */
    @Override
    public Action2 initFacadeOnly(final MainFacade facade, final ViewState parent) {
        return super.initStateful(facade, ActionSet.NAVIGATION_PARENT, parent);
    }

    /**
     * Enabled while the navigator can go up to the parent.
     */
    @Override
    protected boolean checkEnabled() {
        return getMainFacade().getSessionFacade().canGoUp();
    }

    /** {@inheritDoc} */
    @Override
    public void doAction(final Selection selected, final int selFlags) throws ErrorEvent, ItemException, InterruptedException {
        // Checked again so an action that was enabled earlier never calls goUp once no parent is
        // left.
        if (getMainFacade().getSessionFacade().canGoUp()) {
            getMainFacade().getSessionFacade().goUp();
        }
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
