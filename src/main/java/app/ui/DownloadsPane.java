/*
 * Builds a shell's transfer list: a multi-select table with columns taken from the presenter, a
 * column of action buttons on the right and a context menu. The presenter gets this pane as its
 * listener. Each onChanged call schedules at most one pending TableRefreshTask, delayed so it runs
 * no sooner than 1000 after lastUpdate. Rows carry their TransferItemFacade as item data, which
 * updateButtonStates and the selection getters cast back. Some buttons and one menu item exist
 * only for a DownloadsManager presenter, and disposal releases the menu separators and the
 * presenter.
 */
package app.ui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DownloadsPane extends Composite implements TransferWindow, DisposeListener {

	final AbstractTransferWindowFacade presenter;

	Table table;

	/**
	 * Index of the sort column; the starting 0 matches the setSortColumn call on the first column
	 * in createTable.
	 */
	int sortColumn = 0;

	int selectedIndex = -1;

	private Button extraButton;

	Button uploadButton;

	Button retryButton;

	public Button cancelButton;

	public Button clearButton;

	public Button pauseButton;

	public Button openButton;

	public Button showInAppButton;

	public Button showOnDiskButton;

	private MenuItem topMenuItem;

	private MenuItem bottomMenuItem;

	/**
	 * Set when a TableRefreshTask is scheduled, and while it stays true onChanged schedules
	 * nothing more.
	 */
	boolean updateScheduled = false;

	/**
	 * Compared with Clock.now in onChanged, which puts the next refresh 1000 after this value.
	 */
	long lastUpdate;

	Shell parent;

	final ViewerSettings settings;

	public DownloadsPane(Shell shell, AbstractTransferWindowFacade presenter) {
		super(shell, SWT.NONE);
		this.presenter = presenter;
		this.presenter.setListener(this);
		this.parent = shell;
		settings = App.getController().getDialogSettings();
		WidgetFactory.setBounds(shell, presenter.getPosition(settings), presenter.getSize(settings));
		shell.addControlListener(new PanelResizeListener(this, presenter));
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		addDisposeListener(this);

		final Composite tableComposite = new Composite(this, SWT.NONE);
		final GridLayout cl = new GridLayout(2, false);
		cl.horizontalSpacing = 0;
		cl.verticalSpacing = 0;
		cl.marginHeight = 0;
		cl.marginWidth = 0;
		tableComposite.setLayout(cl);
		final GridData tableGd = new GridData(GridData.FILL_BOTH);
		tableComposite.setLayoutData(tableGd);

		final Composite buttonComposite = new Composite(this, SWT.NONE);
		final GridLayout bl = new GridLayout(1, false);
		bl.horizontalSpacing = 0;
		bl.verticalSpacing = 0;
		bl.marginHeight = 5;
		bl.marginWidth = 5;
		buttonComposite.setLayout(bl);
		buttonComposite.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		// Buttons are created before the table, and updateButtonStates reads both the table and
		// the buttons, so it has to come after both createButtons and createTable.
		createButtons(buttonComposite);

		createTable(tableComposite, presenter.getMainFacade());
		// Schedules the first refresh instead of filling the rows immediately.
		onChanged();

		updateButtonStates();
	}

	private void createTable(Composite panel, MainFacade presenter) {
		List columns = this.presenter.getColumns();

		table = WidgetFactory.createTable(panel, SWT.FULL_SELECTION | SWT.MULTI);
		// The table spans one column and seven rows of the grid in tableComposite.
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 7));

		for (int i = 0; i < columns.size(); i++) {
			Column col = (Column) columns.get(i);
			final int colSortIndx = i;
			TableColumn column = new TableColumn(table, SWT.LEFT);
			// For a list of distinct columns indexOf equals i, so every column after the first
			// gets a SortColumnListener2 and the first gets none.
			if (columns.indexOf(col) > 0) {
				column.addSelectionListener(new SortColumnListener2(this, column, colSortIndx));
			}
			column.setText(col.getName());
			column.setWidth(col.getWidth());
		}
		table.setSortColumn(table.getColumn(0));

		table.setHeaderVisible(true);

		table.addSelectionListener(new DefaultSelectionListener(this));
		new TableTooltipProvider(this, table);

		// Menu order is open, separator, show in app, show on disk, separator, resume, pause, plus
		// a final stop item for a DownloadsManager. Each helper registers a menu listener that
		// holds this pane and its own item.
		Menu ctx = new Menu(table);
		addColumnMenu(presenter, ctx);

		// Both separators are kept in fields because widgetDisposed disposes them explicitly.
		topMenuItem = new MenuItem(ctx, SWT.SEPARATOR);

		addSecondaryMenu(presenter, ctx);
		addPrimaryMenu(presenter, ctx);

		bottomMenuItem = new MenuItem(ctx, SWT.SEPARATOR);

		addSortMenu(presenter, ctx);

		addExportMenu(presenter, ctx);

		if (this.presenter instanceof DownloadsManager) {
			addOptionalMenu(presenter, ctx);

		}
		table.setMenu(ctx);
		panel.addControlListener(new ColumnWidthListener(this, panel));

	}

	private void addPrimaryMenu(final MainFacade presenter, Menu ctx) {
		ActionMenuItem item;
		item = new ActionMenuItem(ctx, new ShowOnDiskAction2().setup(presenter, null, this), SWT.PUSH);
		ctx.addMenuListener(new ContextMenuRefreshListener(this, item));
	}

	private void addSecondaryMenu(final MainFacade presenter, Menu ctx) {
		ActionMenuItem item;
		item = new ActionMenuItem(ctx, new ShowInAppAction().setup(presenter, null, this), SWT.PUSH);
		ctx.addMenuListener(new ToolMenuRefreshListener(this, item));
	}

	private void addColumnMenu(MainFacade presenter, Menu ctx) {
		ActionMenuItem item;
		item = new ActionMenuItem(ctx, new OpenDownloadAction().setup(presenter, null, this), SWT.PUSH);
		ctx.addMenuListener(new ListMenuRefreshListener(this, item));
	}

	private void addOptionalMenu(MainFacade presenter, Menu ctx) {

		ActionMenuItem item;
		item = new ActionMenuItem(ctx, new StopDownloadAction().setup(presenter, null, this), SWT.PUSH);
		ctx.addMenuListener(new MainMenuRefreshListener(this, item));
	}

	private void addExportMenu(MainFacade presenter, Menu ctx) {

		ActionMenuItem item;
		item = new ActionMenuItem(ctx, new PauseDownloadAction().setup(presenter, null, this), SWT.PUSH);
		ctx.addMenuListener(new ShowMenuRefreshListener(this, item));
	}

	private void addSortMenu(MainFacade presenter, Menu ctx) {

		ActionMenuItem item;
		item = new ActionMenuItem(ctx, new ResumeDownloadAction().setup(presenter, null, this), SWT.PUSH);
		ctx.addMenuListener(new MenuShowRefreshListener(this, item));
	}

	private void createButtons(Composite panel) {

		cancelButton = WidgetFactory.createButton(panel, Messages2.getString("DownloadsPane.2"),
				new ExecuteSelectedListener(this));
		// The cast relies on createButton having set GridData; each button is then stretched to
		// the column width.
		final GridData cData = (GridData) cancelButton.getLayoutData();
		cData.horizontalAlignment = SWT.FILL;

		clearButton = WidgetFactory.createButton(panel, Messages2.getString("DownloadsPane.3"),
				new TogglePauseAllListener(this));
		final GridData clData = (GridData) clearButton.getLayoutData();
		clData.horizontalAlignment = SWT.FILL;

		// pauseButton and uploadButton exist only for a DownloadsManager and stay null otherwise.
		// pauseButton starts disabled until updateButtonStates sees exactly one selected item that
		// is running.
		if (presenter instanceof DownloadsManager) {
			pauseButton = WidgetFactory.createButton(panel, Messages2.getString("DownloadsPane.4"),
					new RemoveSelectedListener(this));
			final GridData pData = (GridData) pauseButton.getLayoutData();
			pData.horizontalAlignment = SWT.FILL;
			pauseButton.setEnabled(false);
		}

		if (presenter instanceof DownloadsManager) {
			uploadButton = WidgetFactory.createButton(panel, Messages2.getString("DownloadsPane.6"),
					new RemoveAllListener(this));
			final GridData uploadData = (GridData) uploadButton.getLayoutData();
			uploadData.horizontalAlignment = SWT.FILL;
		}

		openButton = WidgetFactory.createButton(panel, Messages2.getString("DownloadsPane.open"),
				new StopSelectedListener(this));
		final GridData oData = (GridData) openButton.getLayoutData();
		oData.horizontalAlignment = SWT.FILL;

		showInAppButton = WidgetFactory.createButton(panel, Messages2.getString("DownloadsPane.ShowInLanladex"),
				new ProcessSelectedListener(this));
		final GridData showData = (GridData) showInAppButton.getLayoutData();
		showData.horizontalAlignment = SWT.FILL;

		showOnDiskButton = WidgetFactory.createButton(panel, Messages2.getString("DownloadsPane.ShowOnDisk"),
				new OpenFileListener(this));
		final GridData showDiskData = (GridData) showOnDiskButton.getLayoutData();
		showDiskData.horizontalAlignment = SWT.FILL;

		if (presenter instanceof DownloadsManager) {
			retryButton = WidgetFactory.createButton(panel, Messages2.getString("DownloadsPane.5"),
					new DisableControlsListener(this));
			final GridData rData = (GridData) retryButton.getLayoutData();
			rData.horizontalAlignment = SWT.FILL;
		} else {
			// Any presenter that is not a DownloadsManager is cast here, so any type other
			// than UploadWindowFacade throws ClassCastException.
			UploadWindowFacade uploadPresenter = (UploadWindowFacade) presenter;
			retryButton = WidgetFactory.createButton(panel, uploadPresenter.getToggleLabel(),
					new ViewModeListener(this, uploadPresenter));
			final GridData rData = (GridData) retryButton.getLayoutData();
			rData.horizontalAlignment = SWT.FILL;
			retryButton.setEnabled(true);
		}

		// extraButton is created only if UserServices.loginPending is true while the pane is being
		// built; otherwise it stays null.
		if (UserServices.loginPending) {
			extraButton = WidgetFactory.createButton(panel, Messages2.getString("DownloadsPane.1"),
					new ShowDetailsListener(this));
			final GridData dData = (GridData) extraButton.getLayoutData();
			dData.horizontalAlignment = SWT.FILL;
		}

	}

	final void updateButtonStates() {
		if (!table.isDisposed()) {
			TableItem[] selection = table.getSelection();
			openButton.setEnabled(selection.length == 1);
			showInAppButton.setEnabled(selection.length == 1);
			// The short-circuit && keeps selection[0] from being read when nothing is selected.
			showOnDiskButton.setEnabled(
					selection.length == 1 && ((TransferItemFacade) selection[0].getData()).getParentDirectory() != null);
			// cancelButton is enabled if at least one selected item is stopped. For example, with
			// two rows selected and one of them stopped, cancel is enabled, while open and both
			// show buttons are disabled because the selection is not a single row.
			if (selection.length > 0) {
				boolean stopped = false;
				for (TableItem ti : table.getSelection()) {
					TransferItemFacade modelItem = (TransferItemFacade) ti.getData();
					if (modelItem.isStopped()) {
						stopped = true;
						break;
					}
				}
				cancelButton.setEnabled(stopped);
			} else {
				cancelButton.setEnabled(false);
			}
			// The null checks cover the buttons that are created only under some conditions. pause
			// is enabled only for exactly one selected item that is running.
			if (selection.length != 1) {
				if (extraButton != null) {
					extraButton.setEnabled(false);
				}
				if (pauseButton != null) {
					pauseButton.setEnabled(false);
				}
			} else {
				TransferItemFacade file = (TransferItemFacade) selection[0].getData();
				if (extraButton != null) {
					extraButton.setEnabled(true);
				}
				if (pauseButton != null) {
					if (file.isRunning()) {
						pauseButton.setEnabled(true);
					} else {
						pauseButton.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * synchronized makes the check and the set of updateScheduled a single step, so callers racing
	 * each other schedule only one task.
	 */
	public synchronized void onChanged() {
		if (!updateScheduled) {
			updateScheduled = true;
			// With lastUpdate 5000 and now 5300, the wait is 700. At now 6500 it is -500, which is
			// clamped to a delay of 0.
			final long wait = 1000L - Clock.now() + lastUpdate;
			getControl().getDisplay().timerExec(wait <= 0 ? 0 : (int) wait, new TableRefreshTask(this));
		}
	}

	/**
	 * Releases the two menu separators and the presenter when this composite is disposed.
	 */
	public void widgetDisposed(final DisposeEvent e) {
		topMenuItem.dispose();
		bottomMenuItem.dispose();
		presenter.dispose();
	}

	/**
	 * Returns the item behind each selected row, in table selection order. Each row's data must be
	 * a TransferItemFacade, as DownloadRow sets it.
	 */
	public ViewItem[] getSelectedNodes() {
		TableItem[] selection = table.getSelection();
		ViewItem[] selectedNodes = new ViewItem[selection.length];

		for (int n = 0; n < selectedNodes.length; n++) {
			TransferItemFacade f = (TransferItemFacade) selection[n].getData();
			selectedNodes[n] = f.getItem();
		}
		return selectedNodes;
	}

	public TransferItemFacade[] getSelectedModels() {
		TableItem[] selection = table.getSelection();
		TransferItemFacade[] selectedModels = new TransferItemFacade[selection.length];

		for (int n = 0; n < selectedModels.length; n++) {
			selectedModels[n] = (TransferItemFacade) selection[n].getData();
		}
		return selectedModels;
	}

	public void grabFocus() {
		// parent is the constructor's shell, which is also this composite's shell, so a minimized
		// window is restored before it takes focus.
		if (parent.getMinimized())
			getShell().setMinimized(false);
		getShell().setFocus();
	}

	public void close() {
		// Closing is not done inline; a CloseShellTask is handed to ServiceLocator.runAsyncIfAlive
		// together with this control.
		ServiceLocator.runAsyncIfAlive(getControl(), new CloseShellTask(this));
	}

	public Control getControl() {
		return this;
	}

}
