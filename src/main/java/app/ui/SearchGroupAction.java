/*
 * Opens the group search dialog with a new search model tied to the main facade. The action is
 * enabled only while the store is online.
 */
package app.ui;

public class SearchGroupAction extends Action2 {

    @Override
    public Action2 initFacadeOnly(MainFacade mainFacade, ViewState source) {
        return super.initFacade(mainFacade, ActionSet.GROUP_SEARCH_GROUP, source);
    }

    @Override
    protected void doAction(Selection selection, int flags) {
        GroupSearchModel model = new GroupSearchModel(getMainFacade());
        ServiceLocator.getUi().showGroupSearch(getWindowShell(), model);
    }

    @Override
    protected boolean checkEnabled() {
        return App.getStore().isOnline();
    }

    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("actions/magnify.gif");
    }

}
