/*
 * Switches the main view to detail mode. Disabled while the notification home view is shown; its
 * toggle state shows whether the current view type is already in detail mode.
 */
package app.ui;

/**
 * Switches the main view to the detail mode
 */
public class ViewDetailsAction extends StatefulAction {
    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return super.initStateful(facade, ActionSet.VIEW_DETAILS_ACTION, state);
    }

    @Override
    protected void doAction(Selection selection, int item) {
        getMainFacade().setViewMode(ViewMode.DETAIL);
    }

    @Override
    protected boolean checkEnabled() {
        ViewType viewType = getMainFacade().getSessionFacade().getViewType();
        if (viewType != ViewType.NOTIFICATION_HOME) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isToggleable() {
        if (getMainFacade().getViewMode(getMainFacade().getSessionFacade().getViewType()) == ViewMode.DETAIL) {
            return true;
        } else {
            return false;
        }
    }
}
