/*
 * Provides a menu command that opens the create-group dialog for the main facade and is enabled
 * only while the store reports being online.
 */
package app.ui;

public class CreateGroupAction extends Action2 {
	
	@Override
	public Action2 initFacadeOnly(MainFacade mainFacade, ViewState source) {
		return super.initFacade(mainFacade, ActionSet.GROUP_CREATE_GROUP, source);
	}
	
	@Override
	protected void doAction(Selection selection, int flags) {
		
		// A new dialog facade is built on each invocation.
		ServiceLocator.getUi().showCreateGroup(getWindowShell(), new CreateGroupDialogFacade(getMainFacade()));
	}

	@Override
	public boolean checkEnabled() {
	    return App.getStore().isOnline();
	}

	@Override
	public CellValue getHelpContext() {
		return new ImageLoader("actions/groups.png");
	}
	
}
