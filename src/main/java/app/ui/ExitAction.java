package app.ui;

public class ExitAction extends Action2 {

	@Override
	public Action2 initFacadeOnly(MainFacade mainFacade, ViewState parent) {
		return super.initFacade(mainFacade, ActionSet.USER_EXIT, parent);
		
	}

	@Override
	protected void logActionUsage() {
		// Under restoreMode logs the exit with the user id, or with -1 when nobody is logged in.
		if (Flags.restoreMode) {
			if(!Services2.getConfig().getUserId().isOneZeroKey())
				CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2.getConfig().getUserId().toLong(), "RA-Exit", false));
			else
				CloudSyncScheduler.scheduleAll(new ActionUsageEvent(-1, "RA-Exit", false));
		} else {
			super.logActionUsage();
		}
	}

	@Override
	protected void doAction(Selection selection, int tag) {
		ServiceLocator.tryClose(false);

	}
}
