package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for one browser window. It creates the child facades and releases listeners and
 * cached images in dispose.
 */
public class MainFacade extends ControlUpdater implements ReplyHandler, FailureReporter, ResultCallback3,
		SyncCallback2 {

	private static final Logger log = LoggerFactory.getLogger(MainFacade.class);

	private final NavigationFacade navigationFacade;

	private final SearchFacade treeFacade;

	private final FolderViewFacade listFacade;

	private final NavigationFooterFacade viewFacade;

	final GroupTreeView contentFacade;

	private CommentsFacade sidebarFacade;

	private SharingStatusFacade pageFacade;

	private StatusFacade statusFacade;

	private final NavigationController sessionFacade;

	private final ActionSet actionLibrary;

	/**
	 * One slot per Perspective, indexed by ordinal. Slots may stay null and are disposed in
	 * dispose.
	 */
	private final ImageHandle[] imagesByPerspective = new ImageHandle[Perspective.values().length];

	private final ImageHandle[] secondaryImagesByPerspective = new ImageHandle[Perspective
			.values().length];

	private boolean refreshing;

	/**
	 * While true, further scheduleGroupRefresh calls are dropped. Nothing in this class clears it.
	 */
	boolean pendingRefresh;

	boolean sidebarVisible;

	private CleanupChecker backgroundThread;
	
	private final VisibleComponent visibleComponent = new BrowserVisibility(this);

	public MainFacade(FolderSource group) {
		ItemManager.getRootStore().getListeners().addListener(this);
		
		this.sessionFacade = new NavigationController(this, group);
		this.viewFacade = new NavigationFooterFacade(sessionFacade);
		this.contentFacade = new GroupTreeView(this, group);

		this.actionLibrary = ServiceLocator.getUi().createActionLibrary(this);

		this.navigationFacade = new NavigationFacade(this);
		this.listFacade = new FolderViewFacade(this);
		// When Flags.restoreMode is set, sidebarFacade, statusFacade and pageFacade stay null, so
		// callers of their getters must check for null.
		if (!Flags.restoreMode) {
			this.sidebarVisible = App.getController().getDialogSettings()
					.isSidebarShown();
			this.sidebarFacade = new CommentsFacade(this);
		}
		this.treeFacade = new SearchFacade(this);
		if (!Flags.restoreMode) {
			this.statusFacade = new StatusFacade(this);
			this.pageFacade = new SharingStatusFacade(this);
		}

		// init runs only after every facade above has been constructed.
		this.sessionFacade.init();
		registerSyncListener();

		App.getInstance().getReader().addHandler(this);
	}

	public void selectItem(AbstractItemNode ek) {
		if (ek != null) {
			// A null control is passed when no window is attached.
			ServiceLocator.runAsyncIfAlive(getListener() == null ? null
					: ((BrowserWindow) getListener()).getControl(),
					new ItemSelectTask(this, ek));
		}
	}

	// --------------------------------------------------------------------------------------

	public void registerSyncListener() {
		try {
			Services2.getConfig().getSession().getFileStore().addListener(this);
		} catch (NotLoggedInException e) {
			// ignore
		}

	}

	public NavigationController getSessionFacade() {
		return this.sessionFacade;
	}

	public CommentsFacade getSidebarFacade() {
		return this.sidebarFacade;
	}

	public ActionSet getActionLibrary() {
		return this.actionLibrary;
	}

	public NavigationFacade getNavigationFacade() {
		return this.navigationFacade;
	}

	/**
	 * @return Returns the listFacade.
	 */
	public FolderViewFacade getListFacade() {
		return this.listFacade;
	}

	/**
	 * @return Returns the contentFacade.
	 */
	public GroupTreeView getContentFacade() {
		return this.contentFacade;
	}

	public StatusFacade getStatusFacade() {
		return this.statusFacade;
	}

	public SearchFacade getTreeFacade() {
		return this.treeFacade;
	}

	public NavigationFooterFacade getViewFacade() {
		return this.viewFacade;
	}

	public String getWindowTitle() {
		String otherName = this.sessionFacade.getContextType().getName();
		String path = this.sessionFacade.getContext().getTitle();
		// The path is appended only if it is non-empty and differs, ignoring case, from the
		// context type's name.
		if(Flags.restoreMode)
			return "CloudBox" //$NON-NLS-1$
					+ ((path.length() == 0 || path
					.equalsIgnoreCase(otherName)) ? "" : " - " + path); //$NON-NLS-1$ //$NON-NLS-2$
		else
			return "Lanladex Beta - " + otherName //$NON-NLS-1$
					+ ((path.length() == 0 || path
					.equalsIgnoreCase(otherName)) ? "" : ": " + path); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public ViewMode getViewMode(ViewType group) {
		// restoreMode forces DETAIL and notification home always uses THUMB; only other cases use
		// the saved setting.
		if (Flags.restoreMode)
			return ViewMode.DETAIL;
		else {
			if (group == ViewType.NOTIFICATION_HOME)
				return ViewMode.THUMB;
			else
				return App.getController()
						.getDialogSettings().getViewType();
		}
	}

	public void setViewMode(ViewMode viewMode) {
		App.getController().getDialogSettings()
				.setViewType(viewMode);

		// Recomputed through getViewMode so the forced modes win over the value just saved.
		applyViewMode(getViewMode(getSessionFacade().getViewType()));
	}

	public void openGroup(FolderSource group, AbstractItemNode selection) {
		assert Display.getCurrent() != null : "Display.getCurrent() is null, make sure method is called from UI thread";

		// refreshing stays true while the mode and content change. It is reset only if changeGroup
		// returns normally.
		this.refreshing = true;

		ViewMode vm = getViewMode(group.getKind());
		applyViewMode(vm);

		refreshNow();
		this.contentFacade.changeGroup(group, selection);
		this.refreshing = false;

		((BrowserWindow) getListener()).onChanged();

		getViewFacade().setSource(group);
		getTreeFacade().refreshNow();
		getListFacade().refreshNow();
		if (this.statusFacade != null)
			statusFacade.refreshNow();

	}

	/**
	 * Synchronized so that concurrent callers start at most one CleanupChecker.
	 */
	public synchronized CleanupChecker getOrCreateBackgroundThread() {
		if (this.backgroundThread == null) {
			this.backgroundThread = new CleanupChecker();
			this.backgroundThread.start();
		}
		return this.backgroundThread;
	}

	/**
	 * The window's tree of sections, one per perspective the account has; UnlinkAction takes the
	 * cloud box's section out once the box is unlinked.
	 */
	public FolderTree getAccounts() {
		return ((BrowserWindow2) getListener()).tree.folderTree;
	}

	public CleanupChecker getBackgroundThread() {
		return this.backgroundThread;
	}

	public void removeItem(NavigationTarget rootItem) {
		try {
			if (getListener() != null
					&& !((BrowserWindow) getListener()).isDisposed()) {
				((BrowserWindow) getListener()).removeItem(rootItem);
			}
		} catch (SWTException e) {
			// Code 24 is SWT's widget-disposed error; it is logged, and any other code is
			// rethrown.
			if (e.code != 24)
				throw e;
			log.error("", e); //$NON-NLS-1$
		}
	}

	private void applyViewMode(ViewMode mode) {
		try {
			if (getListener() != null
					&& !((BrowserWindow) getListener()).isDisposed()) {
				((BrowserWindow) getListener()).addItem(mode);
			}
		} catch (SWTException e) {
			if (e.code != 24)
				throw e;
			log.error("", e); //$NON-NLS-1$
		}
	}

	public void scheduleGroupRefresh(FolderSource group) {
		ControlListener2 window = getListener();

		// The request is dropped when one is already pending or no window is attached.
		if (!this.pendingRefresh && window != null) {
			this.pendingRefresh = true;
			ServiceLocator.runAsyncIfAlive(window.getControl(),
					new GroupRefreshTask(this, group));
		}
	}

	public void onResult(SyncElement request, EventType event, Object requestId) {
		if (event == EventType.LOGOUT && getListener() != null)
			((BrowserWindow) getListener()).close();
	}

	public void dispose() {
		try {
			App.getInstance().getReader().removeHandler(this);
			Services2
					.getConfig().getSession().getFileStore()
					.removeListener(this);
		} catch (NotLoggedInException e) {
			// ignore
		}
		
		ItemManager.getRootStore().getListeners().removeListener(this);

		this.navigationFacade.dispose();

		this.sessionFacade.dispose();
		this.contentFacade.dispose();

		for (int i = 0; i < this.imagesByPerspective.length; i++) {
			if (this.imagesByPerspective[i] != null)
				this.imagesByPerspective[i].dispose();
		}
		for (int i = 0; i < this.secondaryImagesByPerspective.length; i++) {
			if (this.secondaryImagesByPerspective[i] != null)
				this.secondaryImagesByPerspective[i].dispose();
		}
	}

	// ------------------------------------------------------------------------------------------------------

	public void activate() {
		ServiceLocator.asyncExec(new ActivateTask(this));
	}

	public void showWindow() {
		((BrowserWindow) getListener()).refreshView();
	}

	public void close() {
		((BrowserWindow) getListener()).close();
	}

	public void hideWindow() {
		((BrowserWindow) getListener()).clearView();
	}

	// ------------------------------------------------------------------------------------------------------

	public void onReplies(Notification... notifications) {
		onReady();
	}

	public void onList(ArrayList responses) {
		// ignore
	}

	// ------------------------------------------------------------------------------------------------------

	public void onSyncStart() {
		onReady();
	}

	public void onSyncResult(ElementKey owner, Relation result) {
		// ignore
	}

	// ------------------------------------------------------------------------------------------------------

	public void onReady() {
		ServiceLocator.runAsyncIfAlive(getListener() == null ? null
				: ((BrowserWindow) getListener()).getControl(),
				new RefreshTask5(this));
	}

	public boolean isLoggedInAdmin() {
		try {
			return App.getSession().getDialogSettings().resolveMode(false);
		} catch (AccessDeniedException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------------------------------------------

	public boolean isSidebarVisible() {
		return this.sidebarVisible;
	}

	public void toggleSidebar() {
		// Only opens the sidebar; it never closes it.
		if (!this.sidebarVisible) {
			toggleSidebarState();
		}
	}

	public VisibleComponent getVisibleComponent() {
		return this.visibleComponent;
	}

	/**
	 * Persists the new state at once. Needs sidebarFacade, which exists only when restoreMode is
	 * unset.
	 */
	public void toggleSidebarState() {
		this.sidebarVisible = !this.sidebarVisible;
		((BrowserWindow) getListener()).showProgress();
		this.sidebarFacade.setItem(null, this.sidebarVisible);
		App.getController().getDialogSettings()
				.setSidebarShown(this.sidebarVisible);
		App.getController().saveChanges();

	}

	// ------------------------------------------------------------------------------------------------------

	public synchronized boolean askUseAlternative(String originalHost, String altHost) {
		BrowserWindow currentWindow = (BrowserWindow) getListener();
		return ServiceLocator.getUi().confirm(
				currentWindow == null ? null : currentWindow.getControl(),
				Messages2.getString("FileGotoUrlAction.locationNotFoundTitle", originalHost), 
				Messages2.getString("FileGotoUrlAction.locationNotFoundButAlternative",
					originalHost, altHost));
	}

	/**
	 * Asks whether a place that was not found at the path may open as the entry the given user
	 * holds there.
	 */
	public synchronized boolean checkPath(String path, String user) {
		BrowserWindow currentWindow = (BrowserWindow) getListener();
		return ServiceLocator.getUi().confirm(
				currentWindow == null ? null : currentWindow.getControl(),
				Messages2.getString("FileGotoUrlAction.locationNotFoundTitle", path),
				Messages2.getString("FileGotoUrlAction.locationNotFoundButAlternative",
					path, user));
	}

	/**
	 * Called by the current source when it has loaded; the window is refreshed on the display
	 * thread.
	 */
	public void accept(FolderSource source) {
		scheduleGroupRefresh(source);
	}

	public synchronized void warn(String message) {
		BrowserWindow currentHost = (BrowserWindow) getListener();
		ServiceLocator.runAsyncIfAlive(currentHost == null ? null
				: currentHost.getControl(), new AltUrlDialogTask(this,
				currentHost, message));
	}

	// ------------------------------------------------------------------------------------------------------

	public synchronized void setHost(BrowserWindow host) {
		super.setListener(host);
	}

	void refreshGroup(FolderSource group) {
		// Identity check: refreshes for any group other than the current context are ignored.
		if (group == getSessionFacade().getContext()) {
			this.contentFacade.setGroup(group);
			((BrowserWindow) getListener()).onChanged();
			getTreeFacade().refresh();
			getViewFacade().setSource(group);
			refreshNow();
		}
	}

	public void reportError(ErrorEvent error) {
		if (error != null) {
			((BrowserWindow) getListener()).report(error);
		}
	}

	/**
	 * FailureReporter: a failure is shown like any other error; null (success) shows nothing.
	 */
	public void report(ErrorEvent error) {
		reportError(error);
	}

	public void onRescan() {
		this.listFacade.onRescan();
	}

	public void refreshAll() {
		this.contentFacade.refresh();
		this.listFacade.reloadFilter();
		this.listFacade.onFinish();
		this.onReady();
		this.navigationFacade.refreshNow();
	}

	public SharingStatusFacade getPageFacade() {
		return this.pageFacade;
	}

	public void updateView() {
		((BrowserWindow) getListener()).hideProgress();
		if (Flags.restoreMode) {
			this.listFacade.onRefresh();
		}
	}

	@Override
	public void setListener(ControlListener2 listener) {
		setHost((BrowserWindow) listener);
	}
	
}
