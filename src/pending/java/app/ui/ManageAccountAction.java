package app.ui;

public class ManageAccountAction extends BaseView {

	@Override
	public BaseView initFacadeOnly(MainFacade mainFacade, ViewHost parent) {
		return super.initAction(mainFacade,
				ViewType.USER_MANAGE_ACCOUNT, parent);
	}

	@Override
	protected void doAction(Selection s, int index) {
		try {
			// Opens preferences on page 6. A LookupException is swallowed, so nothing opens.
			PreferencesFacade.show(getShell2(), 6);
		} catch (LookupException e) {
			// ignore
		}
	}

	@Override
	protected boolean checkEnabled() {
		return App.getStore().isOnline();
	}
}
