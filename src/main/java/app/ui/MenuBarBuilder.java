package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class MenuBarBuilder {
	/**
	 * Builds the shell's menu bar. Which menus appear, and in what order, depends on
	 * Flags.restoreMode and the platform version.
	 */
	public MenuBarBuilder(final Shell shell, final ActionMenuBuilder ab) {
		final Menu menuBar = new Menu(shell, SWT.BAR);

		// Build top-level menus.
		if (Flags.restoreMode) {
			// With restoreMode set, only a compact bar is built: a File menu with just the exit
			// entries (left out on version 1), followed by Help.
			if (ServiceLocator.getService(PlatformInfo.class).getVersion() != 1) {
				final MenuItem fileMenuItem = new MenuItem(menuBar, SWT.CASCADE);
				fileMenuItem.setText(Messages2.getStringOrKey("WinActionBundler.3"));
				final Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
				ab.populateExitMenu(fileMenu, null);
				fileMenuItem.setMenu(fileMenu);
			}

			final MenuItem helpMenuItem = new MenuItem(menuBar, SWT.CASCADE);
			helpMenuItem.setText(Messages2.getStringOrKey("WinActionBundler.7"));
			final Menu helpMenu = new Menu(shell, SWT.DROP_DOWN);
			ab.populateCloudBoxHelpMenu(helpMenu, null);
			helpMenuItem.setMenu(helpMenu);
		}
		else {
			// Full bar order: File, Edit, View, then Window on version 1 or Tools on version 0,
			// with Help last. Other versions get neither Window nor Tools.
			final MenuItem fileMenuItem = new MenuItem(menuBar, SWT.CASCADE);
			fileMenuItem.setText(Messages2.getStringOrKey("WinActionBundler.3"));
			final Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
			ab.populateFileMenu(fileMenu, null);
			fileMenuItem.setMenu(fileMenu);
			// Each menu listener is attached after its menu is populated and linked to the cascade
			// item.
			fileMenu.addMenuListener(new FileMenuListener(this, ab, fileMenu));

			final MenuItem editMenuItem = new MenuItem(menuBar, SWT.CASCADE);
			editMenuItem.setText(Messages2.getStringOrKey("WinActionBundler.4"));
			final Menu editMenu = new Menu(shell, SWT.DROP_DOWN);
			ab.populateEditMenu(editMenu, null);
			editMenuItem.setMenu(editMenu);
			editMenu.addMenuListener(new EditMenuListener(this, ab, editMenu));

			final MenuItem viewMenuItem = new MenuItem(menuBar, SWT.CASCADE);
			viewMenuItem.setText(Messages2.getStringOrKey("WinActionBundler.5"));
			final Menu viewMenu = new Menu(shell, SWT.DROP_DOWN);
			ab.populateViewMenu(viewMenu, null);
			viewMenuItem.setMenu(viewMenu);
			viewMenu.addMenuListener(new ViewMenuListener(this, ab, viewMenu));

			// The Window menu appears only on platform version 1.
			if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1) {
				final MenuItem windowMenuItem = new MenuItem(menuBar, SWT.CASCADE);
				windowMenuItem.setText(Messages2.getStringOrKey("MacActionBundler.6"));
				final Menu windowMenu = new Menu(shell, SWT.DROP_DOWN);
				ab.populateWindowMenu(windowMenu, null);
				windowMenuItem.setMenu(windowMenu);
				windowMenu.addMenuListener(new WindowMenuListener(this, ab, windowMenu));
			}

			// The Tools menu appears only on platform version 0.
			if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 0) {
				final MenuItem toolsMenuItem = new MenuItem(menuBar, SWT.CASCADE);
				toolsMenuItem.setText(Messages2.getStringOrKey("WinActionBundler.6"));
				final Menu toolsMenu = new Menu(shell, SWT.DROP_DOWN);
				ab.populateToolsMenu(toolsMenu, null);
				toolsMenuItem.setMenu(toolsMenu);
				toolsMenu.addMenuListener(new ToolsMenuListener(this, ab, toolsMenu));
			}

			// Help is the only menu in this branch without a menu listener.
			final MenuItem helpMenuItem = new MenuItem(menuBar, SWT.CASCADE);
			helpMenuItem.setText(Messages2.getStringOrKey("WinActionBundler.7"));
			final Menu helpMenu = new Menu(shell, SWT.DROP_DOWN);
			ab.populateHelpMenu(helpMenu, null);
			helpMenuItem.setMenu(helpMenu);
		}
		// Set once its menus are in: the open window's client area is computed from the bar's
		// height when it is set, and an empty bar's left the status bar below the window's edge
		// until the window was resized.
		shell.setMenuBar(menuBar);
	}
}
