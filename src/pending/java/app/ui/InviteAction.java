package app.ui;

/**
 * Parameters:
 * - optional Group3: If no parameter is set, the current root will be used 
 */
public class InviteAction extends BaseView {
	private Group3 invitingGroup;

	@Override
	public BaseView initFacadeOnly(MainFacade mainFacade, ViewHost parent) {
		return super.initAction(mainFacade, ViewType.USER_INVITE_FRIEND, parent);
	}

	/**
	 * Binds the action to a group. Enablement then follows the group's canInvite instead of the
	 * online state.
	 */
	public BaseView initForGroup(MainFacade mainFacade, ViewHost parent, Group3 group) {
		super.initFacade( mainFacade, Messages
				.getString("ViewGroupInvitationSubmenu.InviteExternalFriends" ), parent );
		this.invitingGroup = group;
		return this;
	}
	
	
	@Override
	protected void doAction(Selection selection, int tag) throws ViewException {
		// Without a bound group the current root is used. Only a Group3 gets a header naming the
		// group.
		EntryContainer invitingEntity = invitingGroup == null ? ConnectionManager.getCurrentRoot() : invitingGroup;
		InviteWizard myWizard;
		if (invitingEntity instanceof Group3) {
			myWizard = new InviteWizard(invitingEntity, Messages.getString("UserInviteFriendsAction.HeaderTitle", ((Group3)invitingEntity).getGroupName())); //$NON-NLS-1$
		} else {
			myWizard = new InviteWizard(invitingEntity);
		}
		ServiceLocator.getUi().open(getShell2(), myWizard);
	}
	
	@Override
	protected boolean checkEnabled() {
		if (invitingGroup == null)
			return App.getStore().isOnline();
		else {
			try {
				// Any ViewException while checking disables the action.
				return this.invitingGroup.canInvite();
			} catch (ViewException e) {
				return false;
			}
		}
	}
	@Override
	public Icon getHelpContext() {
		return new ImageLoader("actions/person.gif");
	}
}
