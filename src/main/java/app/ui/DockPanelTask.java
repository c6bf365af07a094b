/*
 * Posted by showResizeDialog through asyncExec. It bounces the dock icon, resolves a parent shell
 * from the target with its fallbacks and opens the resize page, returning no result.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class DockPanelTask implements Runnable {
	final DialogManager owner;
	private final Control target;
	private final ResizeDialogFacade panel;

	DockPanelTask(DialogManager owner, Control target, ResizeDialogFacade resizePanel) {
		this.owner = owner;
		this.target = target;
		this.panel = resizePanel;
	}

	public void run() {
		ServiceLocator.getService(ExternalBrowser.class).bounceDock();
		Shell shell = owner.findParentShell(target);
		ResizeDialogPage page = new ResizeDialogPage(shell, panel);
		page.open();
	}
}
