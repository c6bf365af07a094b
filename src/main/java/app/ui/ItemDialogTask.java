package app.ui;

/**
 * Offers to join a locked group whose space an action needed: asks the user why they want to
 * join, sends the request and confirms it. Runs on the display thread; cancelling the question
 * does nothing.
 */
class ItemDialogTask implements Runnable {
	final ViewItem2 owner;
	private final GroupFolder group;

	ItemDialogTask(ViewItem2 owner, GroupFolder group) {
		this.owner = owner;
		this.group = group;
	}

	public void run() {
		MainFacade main = owner.getFacade().getMainFacade();
		try {
			String why = ServiceLocator.getUi().promptText(owner.getWindowControl(),
					Messages2.getString("GroupJoinGroupHeaderAction.1", group.getNameString()),
					Messages2.getString("GroupJoinGroupHeaderAction.why", group.getNameString()), "");
			group.joinGroup(main, why);
			ServiceLocator.getUi().showSuccess(owner.getWindowControl(), Messages2.getString("ViewFileStatus.JoinGroup.Titel"),
					Messages2.getString("ViewFileStatus.JoinGroupWithRequest", group.getNameString()));
		} catch (TaskAbortException e) {
			// the user cancelled
		} catch (ItemException e) {
			main.reportError(new ErrorEvent(e));
		}
	}
}
