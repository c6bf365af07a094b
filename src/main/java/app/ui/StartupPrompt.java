package app.ui;

/**
 * Registered with the UI. When run, it shows the DLL error for the target and may record it as
 * pending.
 */
public class StartupPrompt implements ThrowingAction, Callback5 {
	private AbstractFileTask target;

	public StartupPrompt(final AbstractFileTask target) {
		this.target = target;
	}

	public void start() {
		final ShellDialogs ui = ServiceLocator.getUi();
		ui.runAction(this);
	}

	public void onComplete() {
	}

	public void run(BrowserWindow window) {
		final ShellDialogs ui = ServiceLocator.getUi();
		ui.showFileTask(window.getControl().getShell(), target);
		// Only for an unstarted update that is not mandatory. The description is saved as
		// pending before the refresh task is scheduled.
		if (!target.isStarted() && target.isUpdate() && !target.isMandatory()) {
			final UserPrefs prefs = Settings2.get().getWriter().getConfig();
			prefs.setLastDescription(target.getDescription());
			Settings2.get().getWriter().save();
			OverdueWatcher.INSTANCE.scheduleDefault(new RefreshTask10(this));
		}
	}
}
