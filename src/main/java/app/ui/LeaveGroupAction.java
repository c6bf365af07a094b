package app.ui;

public class LeaveGroupAction extends GroupAction {

	@Override
	public Action2 initFacadeOnly(MainFacade mainFacade, ViewState parent) {
		return super.initStateful(mainFacade, ActionSet.USER_LEAVE_GROUP_HEADER, parent);
	}

	@Override
	protected void doAction(Selection s, int selectionIndex)
			throws ItemException, ErrorEvent {
		GroupFolder selectedGroup = (GroupFolder) s.getSingleEntry();
		if (ServiceLocator
				.getUi()
				.confirm(
						getWindowShell(), Messages2
								.getString("UserLeaveGroupHeaderAction.title", selectedGroup.getNameString()), //$NON-NLS-1$
						Messages2
							.getString("UserLeaveGroupHeaderAction.askAgain", selectedGroup.getNameString()))) { //$NON-NLS-1$

			boolean soleAdminError = false;
			if (selectedGroup.isGroupAdmin() || selectedGroup.isOwnedBy()) {
				try {
					// An owner may leave even when this check fails, so the exception is rethrown
					// only for non-owners. A true result blocks owners and admins alike.
					soleAdminError = selectedGroup.isSoleAdmin();
				} catch (ItemException e) {
					if (!selectedGroup.isOwnedBy())
						// if owner, it's okay not to be sole-admin, just go on
						throw e;
				}
				if (soleAdminError) {
					// Error soleAdmin
					throw new ErrorEvent(Messages2
							.getString("Error.UserLeaveGroupHeaderAction.5")); //$NON-NLS-1$
				}

				// Leave here
				selectedGroup.leaveGroup(getMainFacade(), null);

				// After leaving, goes to MY_FILES when no groups remain, otherwise to GROUPS.
				if (ItemManager.getRootStore()
						.getGroupNodes().isEmpty()) {
					getMainFacade().getSessionFacade()
							.navigateTo(Perspective.MY_FILES);
				} else {
					getMainFacade().getSessionFacade()
							.navigateTo(Perspective.GROUPS);
				}
			}
		}
	}

	@Override
	protected boolean checkEnabled() {
		try {
			AbstractItemNode selectedItem = getSelection().getSingleEntry();
			if (!(selectedItem instanceof GroupFolder)) {
				return false;
			} else {
				GroupFolder selectedGroup = (GroupFolder) selectedItem;
				// Enabled for owners, or for admins who are not the sole admin. Any ItemException
				// disables it.
				if (selectedGroup.isOwnedBy()) {
					return true;
				} else if (selectedGroup.isGroupAdmin()
						&& !selectedGroup.isSoleAdmin())
					return true;
				else
					return false;
			}
		} catch (ItemException e) {
			return false;
		}
	}
	
	@Override
	public CellValue getHelpContext() {
		return new ImageLoader("actions/groups.png");
	}
}
