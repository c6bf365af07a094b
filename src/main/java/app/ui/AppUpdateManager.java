package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

import org.eclipse.swt.widgets.Display;

/**
 * The update check of the program with a window: like the other UpdateTask3 kinds it checks
 * every six hours, and each update it attaches to is shown in an UpdaterWindow (progress, then
 * the restart button) on the display, when updates are to be shown at all.
 */
public class AppUpdateManager extends UpdateTask3 {

	private final Display display;

	public AppUpdateManager(Display display, IApplicationInfo appInfo) {
		super(appInfo);
		this.display = display;
		initialize();
	}

	@Override
	protected StateHolder createListener(IUpdater updater) {
		UpdaterDialog dialog = new UpdaterDialog(updater);
		if (!display.isDisposed()) {
			display.asyncExec(new ShowUpdaterTask(display, dialog));
		}
		return dialog;
	}

	/**
	 * Opens the window on the display thread, if the user wants to see updates.
	 */
	static class ShowUpdaterTask implements Runnable {
		private final Display display;

		private final UpdaterDialog dialog;

		ShowUpdaterTask(Display display, UpdaterDialog dialog) {
			this.display = display;
			this.dialog = dialog;
		}

		public void run() {
			if (!display.isDisposed() && dialog.isVisible()) {
				new UpdaterWindow(display, dialog).open();
			}
		}
	}
}
