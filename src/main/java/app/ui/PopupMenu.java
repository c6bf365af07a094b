/*
 * A pop-up menu owned by its own new Shell. The array constructor adds one contribution per action
 * and shows the menu at once. When the menu hides, the shell, and the menu with it, is disposed
 * asynchronously through ServiceLocator.runAsyncIfAlive.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class PopupMenu implements Runnable, MenuListener {
	private Shell shell;

	private Menu menu;

	public PopupMenu() {
		shell = new Shell();
		menu = new Menu(shell, SWT.POP_UP);
		menu.addMenuListener(this);
	}

	public PopupMenu(final Action2[] popupActions, final int style) {
		this();
		for (int i = 0; i < popupActions.length; ++i) {
			MenuContribution.createContribution(menu, popupActions[i], style);
		}
		show();
	}

	public Menu getMenu() {
		return menu;
	}

	public void show() {
		menu.setVisible(true);
	}

	public void menuHidden(final MenuEvent e) {
		// Disposal is deferred rather than done in the hide callback, so the menu still exists
		// while the current event finishes.
		ServiceLocator.runAsyncIfAlive(shell, this);
	}

	public void menuShown(final MenuEvent e) {
	}

	public void run() {
		shell.dispose();
	}

	public void setLocation(final Point p) {
		menu.setLocation(p);
	}
}
