package app.ui;

public class EditProfileAction extends Action2 {

	@Override
	public Action2 initFacadeOnly(MainFacade mainFacade, ViewState parent) {
		return super.initFacade(mainFacade,
				ActionSet.USER_EDIT_MY_PROFILE, parent);
	}

	@Override
	protected void doAction(Selection s, int index) {
		try
		{
			// Opens preferences on page 7. A AccessDeniedException is swallowed, so nothing opens.
			PreferencesFacade.show( getWindowShell(), 7 );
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
