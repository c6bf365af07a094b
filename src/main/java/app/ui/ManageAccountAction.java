package app.ui;

public class ManageAccountAction extends Action2 {

	@Override
	public Action2 initFacadeOnly(MainFacade mainFacade, ViewState parent) {
		return super.initFacade(mainFacade,
				ActionSet.USER_MANAGE_ACCOUNT, parent);
	}

	@Override
	protected void doAction(Selection s, int index) {
		try {
			// Opens preferences on page 6. A AccessDeniedException is swallowed, so nothing opens.
			PreferencesFacade.show(getWindowShell(), 6);
		} catch (AccessDeniedException e) {
			// ignore
		}
	}

	@Override
	protected boolean checkEnabled() {
		return App.getStore().isOnline();
	}
}
