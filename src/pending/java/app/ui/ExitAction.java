package app.ui;

public class ExitAction extends BaseView {

	@Override
	public BaseView initFacadeOnly(MainFacade mainFacade, ViewHost parent) {
		return super.initAction(mainFacade, ViewType.USER_EXIT, parent);
		
	}

	@Override
	protected void logActionUsage() {
		// Under flagThree logs the exit with the session id, or with -1 when there is no session.
		if (Config.flagThree) {
			if(Services2.getConfig().getClient().getSession()!=null)
				EventLogger.log(new LogEvent(Services2.getConfig().getClient().getSession().getId(), "RA-Exit", false));
			else
				EventLogger.log(new LogEvent(-1, "RA-Exit", false));
		} else {
			super.logActionUsage();
		}
	}

	@Override
	protected void doAction(Selection selection, int tag) {
		ServiceLocator.tryClose(false);

	}
}
