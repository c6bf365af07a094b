package app.ui;

public class FindFriendsAction extends Action2 {

	@Override
	public Action2 initFacadeOnly(MainFacade mainFacade, ViewState parent) {
		return super
				.initFacade(
						mainFacade, ActionSet.USER_FIND_FRIENDS, parent);
	}

	@Override
	protected void doAction(Selection s, int selectionIndex) {
		// The wizard gets a MainFacade2 wrapping this window's facade. The action is enabled only
		// while online.
		FindFriendsWizard myWizard = new FindFriendsWizard(new MainFacade2(
				getMainFacade()));
		ServiceLocator.getUi().showFindFriends(getWindowShell(), myWizard);
	}

	@Override
	protected boolean checkEnabled() {
		return App.getStore().isOnline();
	}
	
	@Override
	public CellValue getHelpContext() {
		return new ImageLoader("actions/person.gif");
	}
}
