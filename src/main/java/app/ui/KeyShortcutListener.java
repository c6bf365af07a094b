/*
 * Key-down filter installed by configureDisplay that maps key and modifier combinations to actions
 * such as opening a browser, changing the worker count, debug, download and maintenance actions.
 * Every branch compares stateMask with equality, so a combination fires only with exactly those
 * modifiers, and keyCode 27 is ignored outright.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class KeyShortcutListener implements Listener {
	final AppLauncher owner;
	KeyShortcutListener(AppLauncher ow){
		owner = ow;
	}

	@Override
	public void handleEvent(Event e) {
		if (e.keyCode != 27) {
			if (e.keyCode == 116 && e.stateMask == SWT.MOD1 && !Flags.restoreMode) {
				MainFacade activeWindow = ServiceLocator.getUi().getMainFacade();
				String snippetWithUrl = null;
				if (activeWindow != null) {
					try {
						// A ItemException leaves the URL null, and a browser opens without a
						// location.
						snippetWithUrl = activeWindow.getSessionFacade().getUrl();
					} catch (ItemException e2) {
						//ignore
					}
				}
				if (snippetWithUrl != null) {
					BrowserOpener opener = new BrowserOpener(snippetWithUrl);
					opener.open();
				} else {
					new BrowserOpener().open();
				}
			} else if (e.keyCode == 117 && e.stateMask == (SWT.SHIFT | SWT.MOD1)) {
				UserServices.loginPending = true;
			} else if (e.keyCode == 109 && e.stateMask == (SWT.SHIFT | SWT.MOD1)) {
				try {
					// The prompt defaults to 3; a non-numeric answer or an aborted prompt leaves
					// the worker pool unchanged.
					String val = ServiceLocator.getUi().promptText(null,
							"Parallel downloads",
							"How many concurrent downloads should be allowed?",
									"3");
					Services2.getHost().getWorkerPool().setMaxWorkers(Integer.parseInt(val));
				} catch (NumberFormatException e2) {
					//ignore
				} catch (TaskAbortException e2) {
					//ignore
				}
			} else if (e.keyCode == 100 && e.stateMask == (SWT.SHIFT | SWT.MOD1)) {
				// Same debug action as the keyCode 102 combination below.
				new MiscMenu().createDebugAction().performAction(e.stateMask);
			} else if (e.keyCode == 103 && e.stateMask == (SWT.SHIFT | SWT.MOD1)) {
				new FolderKeyCommands(new NullCommandResolver()).dispatch(CommandRegistry.getInstance());
			} else if (e.keyCode == 101 && e.stateMask == SWT.MOD1) {
				MainFacade activeWindow = ServiceLocator.getUi().getMainFacade();
				if (activeWindow != null) {
					DownloadToCacheAction downloadToCacheAction = new DownloadToCacheAction();
					Action2 baseView = downloadToCacheAction.initFacadeOnly(activeWindow, null);
					// The download runs only when the action reports itself enabled for the
					// current main facade.
					if (baseView.isEnabled()) {
						baseView.execute();
					}
				}
			} else if (e.keyCode == 102 && e.stateMask == (SWT.SHIFT | SWT.MOD1)) {
				new MiscMenu().createDebugAction().performAction(e.stateMask);
			} else if (e.keyCode == 104 && e.stateMask == (SWT.SHIFT | SWT.MOD1)) {
				BandwidthPropertiesBody.experimentalEnabled = true;
			} else if (e.keyCode != 119 || e.stateMask != (SWT.SHIFT | SWT.MOD1)) {
				if (e.keyCode == 97 && e.stateMask == (SWT.SHIFT | SWT.MOD1)) {
					new TakedownAction().initFacadeOnly(ServiceLocator.getUi().getMainFacade(), null).execute();
				} else if (e.keyCode == 110 && e.stateMask == (SWT.ALT | SWT.MOD1)) {
					MainFacade activeWindow = ServiceLocator.getUi().getMainFacade();
					if (activeWindow != null) {
						MaintenanceStatusAction maintenanceStatusAction = new MaintenanceStatusAction();
						maintenanceStatusAction.initFacadeOnly(activeWindow, null).execute();
					}
				}
			}
		}
	}

}
