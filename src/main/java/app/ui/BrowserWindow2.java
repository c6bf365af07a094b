/*
 * Builds and runs the application's main SWT shell. The constructor opens the shell at once from
 * the saved ViewerSettings, which supply position, size and maximized state, and shows a loading
 * title. init must follow once with the MainFacade; it attaches the model and menus, builds the
 * page stack or the browse layout, and sets initialized. Until then refreshPanels ignores model
 * changes. In restore mode removeItem builds each page once, caches it per NavigationTarget and
 * switches the StackLayout's top control; disposing the shell disposes the model and the palette.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Main window. With Flags.restoreMode, pages are stacked in one container. Otherwise the browse
 * layout and a status bar fill the shell directly.
 */
public class BrowserWindow2 implements BrowserWindow, DisposeListener {
	MainFacade model;
	private ActionMenuBuilder fileTree;
	final Shell shell;
	SashForm splitter;
	private ColorPalette theme;
	FileBrowserPane viewer;
	private NavigationToolbar restorePanel;
	private final DialogLauncher positioner;
	private boolean initialized = false;
	final ViewerSettings windowState;

	private StackLayout stackLayout;
	private Map pages;
	private Composite container;
	private NavigationHeader loginPanel;
	NewsTree tree;

	public BrowserWindow2(ViewerSettings windowState, Point position) {

		this.windowState = windowState;
		shell = new Shell();
		// Stores this window on the shell, so code that holds only the Shell can reach it.
		shell.setData(this);
		shell.setText(Messages2.getString("BrowserWindow.Loading") + "..."); //$NON-NLS-1$ //$NON-NLS-2$

		GridLayout shellLayout = new GridLayout();
		shellLayout.marginHeight = 0;
		shellLayout.marginWidth = 0;
		shellLayout.horizontalSpacing = 0;
		shellLayout.verticalSpacing = 0;
		shell.setLayout(shellLayout);
		Point minimumSize = new Point(400, 250);
		shell.setMinimumSize(minimumSize);
		// A null position falls back to the saved coordinates.
		if (position == null)
			position = new Point(windowState.getX(), windowState.getY());
		// Integer.MAX_VALUE in either saved dimension means no saved size for it. For example, a
		// saved width of MAX_VALUE with a height of 480 gives 900 by 480.
		Point initSize = new Point(windowState.getWidth() == Integer.MAX_VALUE ? 900
				: windowState.getWidth(),

		windowState.getHeight() == Integer.MAX_VALUE ? 600 : windowState
				.getHeight());

		WidgetFactory.setBounds(shell, position, initSize);


		shell.setMaximized(windowState.isEnabled());
		shell.addControlListener(new ShellBoundsListener(this, windowState));
		// Restore mode and browse mode register different close handlers. init later adds this
		// window as a second dispose listener.
		if (Flags.restoreMode)
			shell.addDisposeListener(new ShellExitListener(this));
		else
			shell.addDisposeListener(new WindowClosedNotifier(this));

		// The shell is visible before init runs, so the loading title shows until init replaces it
		// with the model's title.
		shell.open();
		positioner = new DialogLauncher(shell);
	}

	public void init(MainFacade model) {
		this.model = model;
		this.model.setHost(this);
		theme = ColorPalette.getInstance(shell.getDisplay());
		shell.addDisposeListener(this);
		fileTree = new ActionMenuBuilder(model.getActionLibrary());
		new MenuBarBuilder(shell, fileTree);

		if (Flags.restoreMode) {
			container = new Composite(shell, SWT.NONE);
			pages = new HashMap ();
			this.stackLayout = new StackLayout();
			container.setLayout(this.stackLayout);
			container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true));
			// After init, login is the first page shown in restore mode.
			removeItem(NavigationTarget.LOGIN);
		} else {
			buildLayout(model, shell);
		}
		if (!Flags.restoreMode) {
			StatusBar statusBar = new StatusBar(model.getStatusFacade(), shell,
					theme);

			GridData statusBarLayoutData = new GridData(SWT.FILL, SWT.BOTTOM,
					true, false);
			statusBarLayoutData.verticalIndent = 1;
			statusBar.setLayoutData(statusBarLayoutData);
		}


		shell.setText(model.getWindowTitle());
		Checks.setDefaultImage(shell);
		shell.layout();
		// viewer exists only when buildLayout ran on the shell, which happens only outside restore
		// mode.
		if (!Flags.restoreMode)
			viewer.forceFocus();
		// Set last, so refreshPanels stays a no-op while the layout is still being built.
		initialized = true;

	}

	/**
	 * Builds either straight into the shell or into the BROWSE page's composite. The header widget
	 * differs by mode, and refreshPanels calls the matching refresh method.
	 */
	private void buildLayout(MainFacade model, Composite shell) {

		if (Flags.restoreMode) {
			loginPanel = new NavigationHeader(shell, theme, model);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
			data.verticalIndent = 3;
			loginPanel.setLayoutData(data);
		} else {
			restorePanel = new NavigationToolbar(shell, theme, model);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
			data.verticalIndent = 3;
			restorePanel.setLayoutData(data);
		}


		Label toolbarSplitter = new Label(shell, SWT.NONE);

		toolbarSplitter.setBackground(theme.getSystemBackground());

		GridData toolbarSplitterLayoutData = new GridData(SWT.FILL, SWT.FILL,
				true, false);

		// Outside restore mode this is a visible 1-pixel separator line; in restore mode it has no
		// height and only adds spacing.
		toolbarSplitterLayoutData.heightHint = Flags.restoreMode ? 0 : 1;
		toolbarSplitterLayoutData.verticalIndent = Flags.restoreMode ? 3 : 2;

		toolbarSplitter.setLayoutData(toolbarSplitterLayoutData);

		splitter = new SashForm(shell, SWT.HORIZONTAL);

		splitter.setBackground(theme.getSystemInfo());
		// The sash is 1 pixel wide when the platform reports version 1 and 2 pixels otherwise.
		if (ServiceLocator
				.getService(PlatformInfo.class).getVersion() == 1) {
			splitter.SASH_WIDTH = 1;
		} else {
			splitter.SASH_WIDTH = 2;
		}
		GridData splitterLayoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true);
		splitter.setLayoutData(splitterLayoutData);

		Composite top = new Composite(splitter, SWT.NONE);
		top.setBackground(theme.getSystemBackground());

		GridLayout topLayout = new GridLayout();
		topLayout.marginWidth = 0;
		topLayout.marginHeight = 0;
		topLayout.verticalSpacing = 0;
		top.setLayout(topLayout);

		tree = new NewsTree(top,	model.getListFacade(),
				fileTree, theme.getSystemPainter());

		GridData treeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);

		tree.setLayoutData(treeLayoutData);

		viewer = new FileBrowserPane(splitter, theme, model,
				fileTree);

		// Restore mode always splits 25/75. Otherwise the saved ratios are applied and a listener
		// on the tree side is handed this window.
		if (Flags.restoreMode)
			splitter.setWeights(new int[] { 25, 75 });
		else {
			splitter.setWeights(windowState.getSplitRatios());

			top.addControlListener(new SashWeightsListener(this));
		}
	}

	public Control getControl() {
		return shell;
	}

	/**
	 * Does nothing while no browse layout has been built.
	 */
	public void showProgress() {
		if (viewer != null)
			viewer.updateSashVisibility();
	}

	/**
	 * With no viewer this answers true.
	 */
	public boolean isCurrentVersion() {
		if (viewer != null)
			return viewer.isCurrentVersion();
		else
			return true;
	}

	private void refreshPanels(ViewMode viewMdoe) {
		if (initialized) {
			shell.setText(model.getWindowTitle());
			if (Flags.restoreMode)
				loginPanel.refresh();
			else
				restorePanel.refreshAll();
			viewer.refreshView(viewMdoe);
			shell.layout();
		}
	}
	/**
	 * In restore mode this shows a page, building it on the first request for that target and
	 * reusing the cached page afterwards. Each time a page is shown it is reset, raised in the
	 * stack and gives its title to the shell. pages and container exist only after init has run in
	 * restore mode.
	 */
	public void removeItem(NavigationTarget type) {
		Page page = (Page) pages.get(type);
		if (page == null) {
			switch (type) {
				case LOGIN:
					page = new LoginPanel(container, model);
					pages.put(NavigationTarget.LOGIN, page);
					break;
				case DECIDE:
					page = new CloudRestorePanel(container, getModel());
					pages.put(NavigationTarget.DECIDE , page);
					break;
				case BROWSE:
					Composite composite = new Composite(container, SWT.NONE);

					GridLayout shellLayout = new GridLayout();
					shellLayout.marginHeight = 0;
					shellLayout.marginWidth = 0;
					shellLayout.horizontalSpacing = 0;
					shellLayout.verticalSpacing = 0;
					composite.setLayout(shellLayout);
					buildLayout( getModel(), composite);
					page = new ViewPartAdapter(this, composite);
					pages.put(NavigationTarget.BROWSE, page);
					break;
				case RESTORE:
					page = new ExportFullPanel(container, getModel());
					pages.put(NavigationTarget.RESTORE, page);
					break;
				case CLEANUP:
					page = new CleanupPage(container, getModel());
					pages.put(NavigationTarget.CLEANUP, page);
					break;
			}
		}
		// If no case matches, page stays null and the visible page does not change.
		if (page != null) {
			page.reset();
			this.stackLayout.topControl = page.getComposite();
			shell.setText(page.getTitle());
			container.layout();
		}
	}

	public void addItem(ViewMode viewMode) {
		refreshPanels(viewMode );
	}

	public void onChanged() {
		// The view mode passed on is derived from the session's current view type.
		refreshPanels(model.getViewMode(model.getSessionFacade().getViewType()));
	}

	public void widgetDisposed(DisposeEvent e) {
		model.dispose();

		theme.dispose();
		ServiceLocator.getUi().resetAll();

	}



	public void close() {

		// Closing is handed to a ShellCloser through ServiceLocator.runAsyncIfAlive with this
		// shell, rather than done here directly.
		ServiceLocator.runAsyncIfAlive(shell, new ShellCloser(this));
	}

	public void activate() {

		if (!shell.isDisposed()) {

			// The shell is restored from minimized before it is forced active, so activating also
			// makes a minimized window visible. A disposed shell is ignored.
			if (shell.getMinimized()) {

				shell.setMinimized(false);
			}
			shell.forceActive();
			shell.setActive();
		}

	}

	public void refreshView() {
		shell.setMinimized(true);
	}

	public void clearView() {
		shell.setMaximized(true);
	}

	public boolean isDisposed() {

		return shell.isDisposed();
	}

	public ColorPalette getPanel() {
		return theme;
	}

	public MainFacade getModel() {
		return model;
	}

	public ActionMenuBuilder getFileTree() {
		return fileTree;
	}

	public void report(ErrorEvent event) {
		positioner.report(event);
	}
	public void hideProgress() {
		if (viewer != null)
			viewer.updateView();
	}

}
