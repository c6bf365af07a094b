package app.ui;

import org.eclipse.swt.widgets.Control;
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
		Widget anchor = tray;
		if (tray == null || tray.getItemCount() == 0) {
			// the balloon goes under the window's bottom control (TrayNotifier places it in its parent)
			Shell shell = owner.findShell(null);
			Control[] children = shell == null ? new Control[0] : shell.getChildren();
			if (children.length == 0) {
				return;
			}
			anchor = children[children.length - 1];
		}
		new TrayNotifier(anchor, notification).show();
	}
}
