package app.ui;

/**
 * Parameters:
 * - optional GroupFolder: If no parameter is set, the current root will be used 
 */
public class InviteAction extends Action2 {
	private GroupFolder invitingGroup;

	@Override
	public Action2 initFacadeOnly(MainFacade mainFacade, ViewState parent) {
		return super.initFacade(mainFacade, ActionSet.USER_INVITE_FRIEND, parent);
	}

	/**
	 * Binds the action to a group. Enablement then follows the group's canInvite instead of the
	 * online state.
	 */
	public Action2 initForGroup(MainFacade mainFacade, ViewState parent, GroupFolder group) {
		super.initFacade( mainFacade, Messages2
				.getString("ViewGroupInvitationSubmenu.InviteExternalFriends" ), parent );
		this.invitingGroup = group;
		return this;
	}
	
	
	@Override
	protected void doAction(Selection selection, int tag) throws ItemException, InterruptedException {
		// Without a bound group the current root is used. Only a GroupFolder gets a header naming the
		// group.
		SecuredEntry invitingEntity = invitingGroup == null ? ItemManager.getCurrentRoot() : invitingGroup;
		InviteWizard myWizard;
		if (invitingEntity instanceof GroupFolder) {
			myWizard = new InviteWizard(invitingEntity, Messages2.getString("UserInviteFriendsAction.HeaderTitle", ((GroupFolder)invitingEntity).getNameString())); //$NON-NLS-1$
		} else {
			myWizard = new InviteWizard(invitingEntity);
		}
		ServiceLocator.getUi().showInviteWizard(getWindowShell(), myWizard);
	}
	
	@Override
	protected boolean checkEnabled() {
		if (invitingGroup == null)
			return App.getStore().isOnline();
		else {
			try {
				// Any ItemException while checking disables the action.
				return this.invitingGroup.hasPermission(Permission.INVITE_MEMBERS);
			} catch (ItemException e) {
				return false;
			}
		}
	}
	@Override
	public CellValue getHelpContext() {
		return new ImageLoader("actions/person.gif");
	}
}
