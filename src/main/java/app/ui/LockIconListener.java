/*
 * On a press of the lock label, shows the account popup if the user is logged in; otherwise asks
 * the service locator for access and ignores a denial.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class LockIconListener extends MouseAdapter
{
	final StatusBar statusBar;
	LockIconListener(StatusBar statusBar) { this.statusBar = statusBar; }

	public void mouseDown(MouseEvent e)
	{
		final UserServices store = App.getStore();
		if(store.isLoggedIn())
		{
			BrowserWindow2 browserWindow = (BrowserWindow2)statusBar.getMainFacade().getListener();
			
			final PopupMenu pop = new PopupMenu();
			
			ActionMenuBuilder fileTree = browserWindow.getFileTree();
			// The popup is filled with the account actions.
			fileTree.populateAccountMenu(pop.getMenu());
			// Places the popup one pixel below the lock label's bottom edge, in display
			// coordinates.
			pop.setLocation(statusBar.lockLabel.toDisplay(0, statusBar.lockLabel.getSize().y+1));
			pop.show();
		}
		else
		{
			try
			{
				ServiceLocator.getInstance().requireAccess(statusBar.lockLabel.getShell());
			}
			catch(AccessDeniedException ex)
			{
				// ignored
			}
		}
	}
}
