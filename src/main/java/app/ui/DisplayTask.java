package app.ui;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.Widget;

/**
 * Shows a notification as a balloon, on the system tray when there is one, else under the
 * current window. Runs on the display thread.
 */
class DisplayTask implements Runnable {
	final DialogManager owner;
	private final Notification2 notification;

	DisplayTask(DialogManager owner, Notification2 notification) {
		this.owner = owner;
		this.notification = notification;
	}

	public void run() {
		if (!Notification2.isEnabled() || owner.getDisplay().isDisposed()) {
			return;
		}
		Tray tray = owner.getDisplay().getSystemTray();
		// under the window: below its top control, as TrayNotifier places a tip below a control
		// within its parent
		Shell shell = owner.findShell(null);
		Widget anchor = tray != null && tray.getItemCount() > 0 ? tray
				: shell != null && shell.getChildren().length > 0 ? shell.getChildren()[0] : null;
		if (anchor == null) {
			return;
		}
		new TrayNotifier(anchor, notification).show();
	}
}
