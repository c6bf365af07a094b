package app.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Help menu action that opens the base HTTP address from AppUrls on the current display.
 */
public class HelpWebsiteAction extends Action2 {

    /**
     * Initializes this action with the given facade and view state.
     * 
     * @param facade
     *            Facade in which this action will run.
     * @param parent
     *            View state which provides the selection for this action.
     * @return this action which can be chained with other calls.
     */
    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState parent) {
        return super.initFacade(facade, ActionSet.HELP_WEBSITE, parent);
    }

    /**
     * Selection and argument are ignored; every run opens the same base address.
     */
    @Override
    public void doAction(Selection selected, int arg) {
        final Display display = getDisplay();
        final String address = AppUrls.httpBaseUrl();
        ServiceLocator.getService(ExternalBrowser.class).openLocation(display, address, false);
    }

}
