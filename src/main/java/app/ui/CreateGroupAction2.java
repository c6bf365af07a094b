package app.ui;

public class CreateGroupAction2 extends Action2 {

	@Override
	public Action2 initFacadeOnly(final MainFacade mainFacade, ViewState parent) {
		return super
				.initFacade(
						mainFacade, ActionSet.USER_CREATE_GROUP_CONTEXT, parent);
	}

	@Override
	protected void doAction(Selection s, int selectionIndex) {
		CreateGroupDialogFacade dlg = new CreateGroupDialogFacade(getMainFacade());
		ServiceLocator.getUi().showCreateGroup(getWindowShell(), dlg);
	}

	/**
	 * Enabled only online, in the GROUPS perspective, when the single selection is a RootNode or
	 * nothing is selected while the base shows GroupsPage.
	 */
	@Override
	protected boolean checkEnabled() {
		// Test if we are online
		if (!App.getStore().isOnline())
			return false;

		ViewState host = getSelectionSource();
		// Without a selection source, the session's table model decides the perspective.
		if (host == null) {
			host = getMainFacade().getSessionFacade()
					.getTableModel();
		}

		boolean systemContext = false;
		Selection s = getSelection();
		if (s.isSingle()) {
			systemContext = (s.getSingleEntry() instanceof UserRoot);
		} else if (s.isEmpty() && s.getBase() != null) {
			systemContext = (s.getBase().getSelectedItem() instanceof GroupsPage);
		}

		// Check if this action is valid for the current perspective
		if (host.getBrowserType() == Perspective.GROUPS
				&& systemContext)
			return true;

		return false;
	}

	@Override
	public CellValue getHelpContext() {
		return new ImageLoader("actions/groups.png");
	}
}
