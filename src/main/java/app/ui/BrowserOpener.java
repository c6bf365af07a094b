package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * {@link Runnable} that opens a new browser window.
 * If a source {@link UrlBuilder} is specified, the window tries to load the {@link FolderSource} it points to.
 */
public class BrowserOpener implements Runnable {

	private UrlBuilder source;
	private Folder2 folder;
	private AbstractItemNode item;
	private FolderSource browserState;
	private String warning;
	private boolean deferred;
	private boolean setupDefaults;
	MainFacade browserWindow;
	private ErrorEvent failure;


	/**
	 * Creates an opener that opens a new browser window on the 
	 * root {@link Folder2}.
	 */
	public BrowserOpener() {
		// The default folder is used only when online; otherwise folder stays null.
		this(App.getStore().isOnline() ? App.getStore().getDefaultFolder() : null);
		// Overrides the false set by the chained constructor, so isDeferred can report waiting
		// while offline.
		deferred = true;
	}

	/**
	 * Creates an opener that opens a new browser window on the 
	 * specified folder.
	 *
	 * @param folder a non-null folder
	 */
	public BrowserOpener(Folder2 folder) {
		this(folder, null);
	}

	/**
	 * Creates an opener that opens a new browser window on the 
	 * specified folder, optionally selecting an item.
	 *
	 * @param folder a non-null folder
	 * @param item an optional item
	 */
	public BrowserOpener(Folder2 folder, AbstractItemNode item) {
		assert folder != null;
		this.folder = folder;
		this.item = item;
		deferred = false;
	}

	/**
	 * Creates an opener that opens a browser window on the 
	 * specified {@link UrlBuilder}.
	 *
	 * @param source a url builder
	 */
	public BrowserOpener(UrlBuilder source) {
		this.source = source;
		deferred = false;
	}

	/**
	 * Creates an opener that opens the browser window
	 * on the {@link UrlBuilder} representation of the
	 * string encoded url (if possible.)
	 * 
	 */
	public BrowserOpener(String warning) {
		// A string that doesn't parse as a url is kept as the warning to show, and the opener
		// defers.
		try {
			this.source = new UrlBuilder(warning);
		} catch (SearchException e) {
			this.warning = warning;
		}
		// Deferred only when parsing failed, since source then stays null.
		deferred = source == null;
	}

	/**
	 * Creates an opener that opens a new browser window on the 
	 * specified {@link FolderSource}.
	 *
	 * @param browserState a non-null FolderSource
	 */
	public BrowserOpener(FolderSource browserState) {
		assert browserState != null;
		this.browserState = browserState;
		deferred = false;
	}
	
	public void setSetupDefaults(boolean setupDefaults) {
		this.setupDefaults = setupDefaults;
	}

	/**
	 * Accesses the display's browser window. If the window
	 * isn't open yet, it is created. 
	 *
	 * @param shell a shell
	 * @return a non-null browser window
	 */
	public MainFacade getBrowserWindow(Shell shell) {
		// Created on the first call and cached, so later shells are not used to resolve again.
		if (browserWindow == null) browserWindow = new MainFacade(resolveBrowser(shell));
		return browserWindow;
	}

	/**
	 * Returns true if this opener can't proceed until enough 
	 * data has been downloaded. Use this method to avoid hanging 
	 * the UI thread.
	 *
	 * @return true if the call cannot compute the root folder immediately
	 */
	public boolean isDeferred() {
		// Deferral matters only while offline; once online, the default folder can be computed.
		if (deferred && !App.getStore().isOnline()) return true;
		return false;
	}

	/**
	 * Resolves a non-null facade for the display's browser window.
	 * This method takes the source url builder if available.
	 * 
	 * @param shell a shell
	 * @return a non-null facade
	 */
	private FolderSource resolveBrowser(Shell shell) {
		// Resolved at most once: a state given to the constructor or set by an earlier call is
		// returned unchanged.
		if (browserState == null) {
			try {
				try {
					if (folder == null) {
						if (source == null) {
							// no state, folder or source: use root folder
							browserState = FolderSource.createDefault();
						} else {
							try {
								try {
									try {
										browserState = source.resolve();
									} catch (ItemException e) {
										// Only access-denied failures are retried, once, after
										// access has been requested through the shell.
										if (!e.isAccessDenied()) throw e;

										ServiceLocator.getInstance().requireAccess(shell);
										browserState = source.resolve();
									} catch (AccessDeniedException e) {
										ServiceLocator.getInstance().requireAccess(shell);
										browserState = source.resolve();
									}

									// The item to select is taken only after a successful resolve.
									item = source.getItem();
								} catch (ItemConflictException e) {
									// set warning and resolve with the retry task
									warning = source.getPath();
									// On a conflict, the path becomes the warning and the state
									// comes from the retry task; item is not set.
									browserState = source.resolveWith(e.getRetryTask());
								}
							} catch (SearchException e) {
								throw new ErrorEvent(e);
							}
						}
					} else {
						// A folder opens on its default view with that view's own settings.
						browserState = new LiveView(folder, folder.getDefaultView(), folder.getDefaultView().getSection());
					}
				} catch (NoMatchException e) {
					// The stored last location is cleared only when online.
					if (App.getStore().isOnline()) {
						App.getController().getDialogSettings().setUrl(null);
					}
					// source may be null here when a folder was given.
					String msg = Messages2.getString("Error.BrowserFacade2.couldnotopen", source);
					ErrorEvent esf = new ErrorEvent(msg, e, false);
					throw esf;
				} catch (ClientException e) {
					String msg = Messages2.getString("Error.BrowserFacade2.couldnotopen", source);
					ErrorEvent esf = new ErrorEvent(msg, e, false);
					throw esf;
				}
			} catch (ErrorEvent e) {
				// remember the failure and fall back to the default view
				failure = e;
				try {
					// If even the default fails, FailedFileItem wraps the failure, so the result
					// is never null.
					browserState = FolderSource.createDefault();
				} catch (ItemException ie) {
					browserState = new EmptyContext(e);
				}
			}
		}
		return browserState;
	}

	/**
	 * Opens the window.
	 */
	public void open() {
		ServiceLocator.syncExec(this);
	}

	public void run() {
		if (Flags.restoreMode) {
			ServiceLocator.getUi().openBrowser(this);
		} else {
			LoginFacade loginFacade = ServiceLocator.getUi().getLogin();
			if (loginFacade == null) {
				if (isDeferred()) {
					// With no login screen, a deferred opener shows login instead of resolving
					// while offline.
					ServiceLocator.getUi().requireLogin(null);
				} else {
					ServiceLocator.getUi().openBrowser(this);
				}
			} else {
				// update url and raise window to front
				if (source != null) {
					loginFacade.setProfile(source);
					loginFacade.markChanged();
				}
				((HeaderListener)loginFacade.getListener()).getControl().getShell().forceActive();
			}
		}
	}


	/**
	 * Requires getBrowserWindow to have run first; browserWindow is null until then.
	 */
	public void initWindow() throws InterruptedException {
		// apply sub-folder and warnings 
		browserWindow.selectItem(item);

		// Warning and failure are both shown when set, warning first.
		if (warning != null) browserWindow.warn(warning);
		if (failure != null) browserWindow.reportError(failure);

		// setup defaults
		if (!Flags.restoreMode && setupDefaults) {
			// DefaultUserSetup reads this opener's browserWindow, so it is scheduled only after
			// the window exists.
			OverdueWatcher.INSTANCE.schedule(0, 5000, new DefaultUserSetup(this));
		}
	}

	/**
	 * Shows the browser window. If a login screen is shown already, it is raised.
	 * If a browser window is shown, it is activated and, if requested, navigates
	 * to this opener's starting position.
	 * 
	 * @param forceReload {@code true} to reload an already open browser window
	 */
	public void show(boolean forceReload) throws InterruptedException {
		// open the login screen if needed, otherwise reuse the existing main window 
		LoginFacade loginFacade = ServiceLocator.getUi().getLogin();
		if (loginFacade == null) {
			MainFacade mainFacade = ServiceLocator.getUi().getMainFacade();
			if (mainFacade == null) {
				// open new window
				open();
				// The event is dispatched right after open(), which runs through syncExec.
				App.getEventRouter().fireSync(EventType2.WINDOW_OPENED, this);
			} else {
				// change browser facade and raise to foreground
				if (forceReload) mainFacade.getSessionFacade().openContext(resolveBrowser(((BrowserWindow)mainFacade.getListener()).getControl().getShell()));
				mainFacade.activate();
			}
		} else {
			// raise window to front
			((HeaderListener)loginFacade.getListener()).getControl().getShell().forceActive();
		}
	}
}
