package app.ui;

public class EditProfileAction extends BaseView {

	@Override
	public BaseView initFacadeOnly(MainFacade mainFacade, ViewHost parent) {
		return super.initAction(mainFacade,
				ViewType.USER_EDIT_MY_PROFILE, parent);
	}

	@Override
	protected void doAction(Selection s, int index) {
		try
		{
			// Opens preferences on page 7. A LookupException is swallowed, so nothing opens.
			PreferencesFacade.show( getShell2(), 7 );
		}
		catch (LookupException e)
		{
			// ignore
		}
	}

	@Override
	protected boolean checkEnabled() {
		return App.getStore().isOnline();
	}
}
