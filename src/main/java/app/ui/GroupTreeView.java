package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The model of the content area: the source (group) shown, its rows (TreeNodes, built per view
 * mode), the selection (through a SelectionModel), the sort order, the time machine filter and the
 * viewer (details table or thumbnails) that is active. Changes reported by rows or by the
 * membership listener are queued and applied together on the UI thread.
 */
public class GroupTreeView extends ControlUpdater implements ItemModel, StateChangeListener {

	private static final Logger log = LoggerFactory.getLogger(GroupTreeView.class);

	private final MainFacade mainFacade;

	/** The source shown. */
	FolderSource groupData;

	private ItemListView model;

	private final SelectionModel tableModel;

	/** The selection's changes and its items' events, for the details pane. */
	private final CommentEvents commentEvents = new CommentEvents();

	private final TimeMachineFilter timeMachineFilter;

	private SortKey sortOrder;

	/** Rows per view mode, built on first use and dropped by rebuildRows. */
	private final Map<ViewMode, TreeNode[]> rows = new EnumMap<ViewMode, TreeNode[]>(ViewMode.class);

	/** Items whose rows changed; guarded by itself, which also guards pendingUpdates and refreshScheduled. */
	final List pendingChanges = new ArrayList();

	/** Rows that reported an event. */
	final List pendingUpdates = new ArrayList();

	boolean refreshScheduled;

	/** Lays out the active viewer anew. */
	final Runnable repaintTask = new RefreshWindowRunnable(this);

	private final List<BackupPointView> pointViews = new ArrayList<BackupPointView>();

	private boolean editing;

	private boolean selectionLocked;

	/** Which rows show (trashed, unreadable, outside the time machine's moment, ...); per source. */
	private VisibilityPolicy visibility;

	public GroupTreeView(MainFacade mainFacade, FolderSource group) {
		this.mainFacade = mainFacade;
		this.groupData = group;
		this.sortOrder = group.getSortOrder();
		this.model = new ItemListView(this, group);
		this.tableModel = new SelectionModel(model, mainFacade);
		this.tableModel.addListener(commentEvents);
		this.timeMachineFilter = new TimeMachineFilter(this);
	}

	public MainFacade getMainFacade() {
		return mainFacade;
	}

	/** The source shown. */
	public FolderSource getGroup() {
		return groupData;
	}

	/** The view item of the source shown; the base of the selection. */
	public ItemListView getModel() {
		return model;
	}

	/** The active viewer, or null before one is set. */
	public ControlListener2 getView() {
		return getListener();
	}

	/**
	 * Makes the given viewer the one notified of changes (details table or thumbnails).
	 */
	public void setActiveViewer(ControlListener2 viewer) {
		assignListener(viewer);
	}

	/** Tells the active thumbnail viewer that a next page may be shown. */
	public void enableNext() {
		ControlListener2 view = getView();
		if (view instanceof PhotoListView)
			((PhotoListView) view).enableNext();
	}

	/** Holds the selection and the listeners told about its changes. */
	public SelectionModel getTableModel() {
		return tableModel;
	}

	/**
	 * The selection's changes and its items' events, without the selection's active state (the
	 * list's focus), which would disable a control listening.
	 */
	public CommentEvents getCommentEvents() {
		return commentEvents;
	}

	/**
	 * Whether the tiles have the keyboard focus: the selection's active state, which the actions
	 * read (Delete, Copy, ... act on an active selection).
	 */
	public SelectionModel getFocusState() {
		return tableModel;
	}

	/** The same active state, as the details table holds the focus. */
	public SelectionModel getFocusHolder() {
		return tableModel;
	}

	public Selection getSelectionState() {
		return tableModel.getCommentsState();
	}

	public TimeMachineFilter getTimeMachineFilter() {
		return timeMachineFilter;
	}

	/** The time the items are shown at (Long.MAX_VALUE for the latest state). */
	public long getTimeout() {
		return timeMachineFilter.getEffectiveTimeStamp();
	}

	/** The time the last chosen backup point stands for. */
	public long getSelectedPoint() {
		return timeMachineFilter.getTimeStamp();
	}

	public void addListener(BackupPointView view) {
		synchronized (pointViews) {
			pointViews.add(view);
		}
	}

	public boolean isDirty() {
		synchronized (pendingChanges) {
			return refreshScheduled;
		}
	}

	public boolean isEnabled() {
		return getSelectionState().isActive();
	}

	public SortKey getSortOrder() {
		return sortOrder;
	}

	/** Sorts all rows by the given order. */
	public void setSortOrder(SortKey order) {
		synchronized (this) {
			this.sortOrder = order;
			for (TreeNode[] modeRows : rows.values())
				for (TreeNode row : modeRows)
					row.setSortOrder(order, true);
		}
		refreshView();
	}

	/**
	 * The rows of the source for a view mode. A source that cannot be listed gets its error set
	 * and shows no rows.
	 */
	public synchronized TreeNode[] getRowsFor(ViewMode mode) {
		TreeNode[] modeRows = rows.get(mode);
		if (modeRows == null) {
			try {
				modeRows = model.buildItems(true, mode);
			} catch (ItemException | AccessDeniedException | SourceException e) {
				// a group that the user is not (yet) a member of has no link for him and lists
				// nothing (GroupFolder.getSections): a state of its own, no fault
				if (e instanceof SourceException)
					log.info("no link to " + groupData);
				else
					log.warn("cannot list " + groupData, e);
				// set once: setError has the source shown anew, which lists it again
				if (!groupData.hasError())
					groupData.setError(e);
				modeRows = new TreeNode[0];
			}
			for (TreeNode row : modeRows)
				row.setSortOrder(sortOrder, false);
			rows.put(mode, modeRows);
		}
		return modeRows;
	}

	/**
	 * Drops the rows, so they are built anew on next use.
	 *
	 * @param resort also sorts the rows built before (forced)
	 */
	public synchronized void rebuildRows(boolean resort) {
		if (resort) {
			for (TreeNode[] modeRows : rows.values())
				for (TreeNode row : modeRows)
					row.setSortOrder(sortOrder, true);
		}
		for (TreeNode[] modeRows : rows.values())
			for (TreeNode row : modeRows)
				row.clearItems();
		rows.clear();
	}

	/** Shows another source; the selection moves to its base. */
	public void setGroup(FolderSource group) {
		changeGroup(group, null);
	}

	/**
	 * Shows another source and selects the given item in it, when it is there.
	 */
	public void changeGroup(FolderSource group, AbstractItemNode selected) {
		ItemListView previous = model;
		synchronized (this) {
			this.groupData = group;
			this.sortOrder = group.getSortOrder();
			this.model = new ItemListView(this, group);
			this.visibility = null;
			rows.clear();
		}
		tableModel.selectBase(model);
		timeMachineFilter.onViewChanged(previous, model, selected);
		List<BackupPointView> views;
		synchronized (pointViews) {
			views = new ArrayList<BackupPointView>(pointViews);
		}
		for (BackupPointView view : views)
			view.onContextChanged(group);
		if (selected != null) {
			// the new source's rows, so that the node's row is there to be selected
			getRowsFor(mainFacade.getViewMode(group.getKind()));
			selectByItem(selected, true);
		}
		refreshView();
	}

	/** Reloads the source and rebuilds the rows. */
	public void refresh() {
		if (groupData.canRefresh())
			groupData.refresh();
		rebuildRows(false);
		refreshView();
	}

	/**
	 * Rebuilds the rows and lays the viewer out anew.
	 *
	 * @param resort also sorts the rows again
	 */
	public void reload(boolean resort) {
		rebuildRows(resort);
		repaintView();
	}

	/**
	 * Tells the active viewer to show the rows anew: the details table rebuilds (onChanged), the
	 * thumbnails refill and go back to the top (enablePrevious; they take no onChanged).
	 */
	public void refreshView() {
		ControlListener2 view = getView();
		if (view instanceof PhotoListView && !(view instanceof TreeView))
			((PhotoListView) view).enablePrevious();
		else
			requestRefresh();
	}

	/** Lays the active viewer out anew, on the UI thread. */
	public void repaintView() {
		ServiceLocator.asyncExec(repaintTask);
	}

	public void onEvent(ViewItem source, EventType type) {
		synchronized (pendingChanges) {
			if (source != null)
				pendingUpdates.add(source);
			else
				pendingChanges.add(type);
		}
		scheduleFlush();
	}

	/**
	 * A row whose state is not known yet asks here: the visibility policy of the source shown says
	 * whether it shows (OK), stays hidden (NOTOK) or waits for its node (UNKNOWN, asked again). A
	 * node the cache holds but the user may not read waits for nothing: it stays hidden, as the
	 * policy hides what he may not read. A node not fetched yet is fetched, and the row asked again
	 * once it is here (or hidden when the user may not read it), so a page first opened shows no
	 * unnamed rows for what he may not read.
	 */
	public void onRemoved(final ViewItem source) {
		VisibilityPolicy policy;
		synchronized (this) {
			if (visibility == null)
				visibility = VisibilityFilter.create(this, timeMachineFilter, false, false);
			policy = visibility;
		}
		source.state = policy.getVisibility(source.getItem());
		if (source.state == LoadState.UNKNOWN) {
			AbstractItemNode node = source.getItem().resolveNode();
			try {
				Undeclared.mayThrow(ElementSecurityException.class);
				node.getResolver().loadCached(node.getRef());
			} catch (ElementSecurityException e) {
				source.state = LoadState.NOTOK;
			} catch (ElementNotInCacheException e) {
				node.getResolver().fetch(null, node.getRef(), new ElementCallback() {
					public void onElementUpdated(Element2 element) {
						onEvent(source, null);
					}

					public void onElementVerified(Element2 element) {
						onEvent(source, null);
					}

					public void onErrorReceived(ElementException error) {
						if (error instanceof ElementSecurityException) {
							source.state = LoadState.NOTOK;
							onEvent(source, null);
						}
					}
				});
			}
		}
	}

	/** A kind of row was hidden (upload or family notice): the viewer shows the notices anew. */
	public void onUploadState(UploadMode type) {
		refreshView();
	}

	public void onFamilyState(UploadMode type) {
		refreshView();
	}

	/** Queues a refresh of the rows showing the given item. */
	public void queueRefresh(Item item) {
		synchronized (pendingChanges) {
			pendingChanges.add(item);
		}
		scheduleFlush();
	}

	private void scheduleFlush() {
		synchronized (pendingChanges) {
			if (refreshScheduled)
				return;
			refreshScheduled = true;
		}
		ServiceLocator.asyncExec(new PendingFlushTask(this));
	}

	/**
	 * Applies the queued changes: changed items or general events rebuild the rows; rows that
	 * reported an event are shown anew.
	 */
	void applyChanges(List changes, List updates) {
		if (!changes.isEmpty())
			reload(false);
		if (!changes.isEmpty() || !updates.isEmpty())
			refreshView();
	}

	/** Selects exactly the given row. */
	public void selectRow(ViewItem row) {
		tableModel.setItems(new ViewItem[] { row });
	}

	/** Selects exactly the given rows, as a plain click, a range or a rubber band does. */
	public void selectRows(ViewItem[] rows) {
		tableModel.setItems(rows);
	}

	/** Toggles the given rows, as a Ctrl+click does: a selected row is taken out, another added. */
	public void deselectRows(ViewItem[] removed) {
		Set<ViewItem> items = new LinkedHashSet<ViewItem>(Arrays.asList(getSelectionState().getItems()));
		for (ViewItem row : removed)
			if (!items.remove(row))
				items.add(row);
		tableModel.setItems(items.toArray(new ViewItem[items.size()]));
	}

	public void clearSelection() {
		tableModel.setItems(Selection.EMPTY);
	}

	/** Selects every row of the view shown (thumbnails or details). */
	public void selectAll() {
		tableModel.setItems(listRows().toArray(new ViewItem[0]));
	}

	private synchronized List<ViewItem> listRows() {
		Set<ViewItem> all = new LinkedHashSet<ViewItem>();
		for (TreeNode row : getRowsFor(mainFacade.getViewMode(groupData.getKind())))
			for (Object child : row.getChildren())
				if (child instanceof ViewItem)
					all.add((ViewItem) child);
		return new ArrayList<ViewItem>(all);
	}

	/**
	 * Selects the row of the given node, when one is shown.
	 *
	 * @param show also lets the viewer bring the row into view
	 */
	public void selectByItem(AbstractItemNode node, boolean show) {
		for (ViewItem row : listRows()) {
			if (entityOf(row) == node) {
				selectRow(row);
				if (show && getView() instanceof PhotoListView)
					ServiceLocator.asyncExec(new ApplySelectionTask(this, row));
				return;
			}
		}
	}

	/** The row's node; null when it can't be resolved. */
	private static AbstractItemNode entityOf(ViewItem row) {
		try {
			return row.getEntity();
		} catch (ItemException e) {
			return null;
		}
	}

	/**
	 * Search as you type: selects the first row whose name starts with the given text.
	 */
	public void startSearch(String prefix) {
		String lower = prefix.toLowerCase();
		for (ViewItem row : listRows()) {
			String name = row.getName();
			if (name != null && name.toLowerCase().startsWith(lower)) {
				selectRow(row);
				if (getView() instanceof PhotoListView)
					ServiceLocator.asyncExec(new ApplySelectionTask(this, row));
				return;
			}
		}
	}

	/** False while the selection is locked (for example during a drag). */
	public boolean isSelectable() {
		return !selectionLocked;
	}

	public boolean isSelectionLocked() {
		return selectionLocked;
	}

	public void setSelectionLocked(boolean locked) {
		this.selectionLocked = locked;
	}

	/** True while a row is being renamed in place. */
	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public void dispose() {
		clearListener();
		synchronized (pointViews) {
			pointViews.clear();
		}
		rebuildRows(false);
	}
}
