/*
 * Scheduled by BrowserOpener, it looks up four standard child folders by their localized names
 * under the current root. It then posts a ListFilesTask, seeded with a stack that holds only the
 * root, to the list view's UI thread. Failures are reported on the opener's browser window, and an
 * interruption restores the thread's interrupt flag.
 */
package app.ui;

import java.util.Stack;

class DefaultUserSetup implements Runnable {
	final BrowserOpener opener;

	DefaultUserSetup(BrowserOpener opener) {
		this.opener = opener;
	}

	public void run() {
		// The whole setup is skipped in test mode.
		if (!Flags.isTestMode()) try {
			RemoteUser root = ItemManager.getCurrentRoot();
			root.getChildNamed(Messages2.getString("DefaultUser.photos"));
			root.getChildNamed(Messages2.getString("DefaultUser.videos"));
			root.getChildNamed(Messages2.getString("DefaultUser.music"));
			root.getChildNamed(Messages2.getString("DefaultUser.documents"));

			Stack<RemoteUser> folders = new Stack<RemoteUser>();
			folders.add(root);

			FolderViewListener view = (FolderViewListener)opener.browserWindow.getListFacade().getListener();
			// When no list view is attached, no listing task is posted.
			if (view != null) {
				ServiceLocator.runAsyncIfAlive(view.getControl(), 
				                               new ListFilesTask(this, view, folders));
			}
		} catch (ItemException e) {
			opener.browserWindow.reportError(new ErrorEvent(Messages2.getString("Error.DefaultUser.fail"), e));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (CacheException e) {
			opener.browserWindow.reportError(new ErrorEvent(Messages2.getString("Error.DefaultUser.fail"), e));
		} catch (InvalidFileNameException e) {
			opener.browserWindow.reportError(new ErrorEvent(Messages2.getString("Error.DefaultUser.fail"), e));
		}
	}
}
