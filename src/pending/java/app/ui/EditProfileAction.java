package app.ui;

public class EditProfileAction extends BaseView {

	@Override
	public BaseView initFacadeOnly(MainFacade mainFacade, ViewState parent) {
		return super.initAction(mainFacade,
				ViewType.USER_EDIT_MY_PROFILE, parent);
	}

	@Override
	protected void doAction(Selection s, int index) {
		try
		{
			// Opens preferences on page 7. A AccessDeniedException is swallowed, so nothing opens.
			PreferencesFacade.show( getShell2(), 7 );
		}
		catch (AccessDeniedException e)
		{
			// ignore
		}
	}

	@Override
	protected boolean checkEnabled() {
		return App.getStore().isOnline();
	}
}
