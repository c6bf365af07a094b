package app.ui;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Time Machine Filter hides content depending on a time filter.
 */
public class TimeMachineFilter extends ControlUpdater implements
		CommentsListener {

	private final static Logger log = LoggerFactory
			.getLogger(TimeMachineFilter.class);
	/**
	 * Three states: NONE turns filtering off entirely, ON shows the history at timeStamp, and OFF
	 * only hides deleted items.
	 */
	private static byte STATE_OFF = 0, STATE_ON = 1, STATE_NONE = 2;
	private byte state; // ON for history

	private long timeStamp; // active effective time
	private long minTimeStamp;
	private long maxTimeStamp; // latest time in active history tree
	private boolean pinned;

	private final GroupTreeView host;

	public TimeMachineFilter(GroupTreeView host) {
		this.host = host;
		host.getTableModel().addListener(this);
		// Starting at MAX_VALUE makes the first updateBounds clamp it down to maxTimeStamp,
		// because it is above any real bound.
		timeStamp = Long.MAX_VALUE;
		// State is set before the bounds, so accepts() never runs on a half-initialised filter.
		updateState(host.getModel(), null);
		updateBounds(host.getModel().getSelectedNode(), null);
	}

	public boolean isPinned() {
		return pinned;
	}

	/**
	 * Checks whether a given node matches the timestamp in the current filter.
	 * 
	 * @param strict true to show everything in a local search
	 * 
	 * @param n the node to check
	 * @return true when the node matches the filter and can be shown
	 */
	public boolean accepts(AbstractItemNode n, boolean strict) throws ItemException {
		// NONE accepts everything. A strict check inside a local search also accepts everything,
		// but only when the flag is set.
		if (state == STATE_NONE || strict && Flags.restoreMode&& host.getGroup() instanceof LocalSearchContext)
			return true;
		if (state == STATE_ON) {
			// At the latest time, deleted items stay hidden unless pinned.
			if (timeStamp == maxTimeStamp) { // show latest
				if (n.isTrashed() && !pinned) {
					return false;
				} else
					return true;
			} else if (timeStamp == minTimeStamp) {
				// At the earliest bound only the creation time counts, so deletion is ignored
				// there.
				if (timeStamp >= n.getCreatedTime())
					return true;
				else
					return false;
			} else { // given time - show matching items from structure 
				return TimedFilter.isInRange(n.getCreatedTime(),n.getDeleteTime(), timeStamp);
			}
		} else if (state == STATE_OFF) {
			// In OFF, a deleted item is shown only when it is both pinned and read-only.
			if (n.isTrashed() && !pinned || n.isTrashed() && !n.isReadOnlyItem()) { // this folder is deleted
				return false;
			} else
				return true;
		} else
			assert false;
		return true;
	}

	/**
	 * @return the earliest "active" timestamp in the current history
	 */
	public long getMinTimeStamp() {
		return minTimeStamp;
	}

	/**
	 * @return the latest "active" timestamp in the current history
	 */
	public long getMax() {
		return maxTimeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		log.info("setting time to " + timeStamp + " ("
				+ DateFormats.formatDateTime(timeStamp) + ")");
		// Reload only on a real change, but the navigation refresh below is requested even when
		// the value is unchanged.
		if (this.timeStamp != timeStamp) {
			this.timeStamp = timeStamp;
			host.reload(true);
			host.getMainFacade().updateView();
		}
		if (Flags.restoreMode) {
			host.getMainFacade().getNavigationFacade().requestRefresh();
		}
	}

	/**
	 * Searches for a timestamp near to the current event set.
	 * 
	 * @param isUpperBound true to find
	 *            the next time stamp above the current time
	 * @return something near minTimeStamp or maxTimeStamp
	 */
	private long findTimeStamp(boolean isUpperBound) {
		// Start at the far bound and narrow towards the current time with each event found.
		long closest = isUpperBound ? maxTimeStamp : minTimeStamp;
		try {
			for (FileGroup g : host.getGroup().listChildren(true)) {
				for (Item ref : (List<Item>) g.getItemList()) {
					try {
						for (long ts : ref.resolveNode().getTimes()) {
							closest = pickBound(timeStamp, closest, ts, isUpperBound);
						}
					} catch (ItemException e) {
						// Items whose node cannot be resolved are skipped, not fatal.
						continue;
					}
				}
			}
		} catch (ClientException e) {
		}
		// The result is moved one past the nearest event and clamped to the bounds. With time
		// 1000, events at 1200 and 1500 and max 2000, the upper search gives 1201. With events at
		// 800 and 900 and min 0, the lower search gives 899.
		if (isUpperBound) 
			return Math.min(maxTimeStamp, closest+1);
		return Math.max(minTimeStamp, closest-1);
	}

	/**
	 * Updates the current "best timestamp" with given event time.
	 * 
	 * @param now the current timestamp
	 * @param best the current best-found timestamp
	 * @param ts the event ("content version") timestamp to check
	 * @param isUpperBound bias upwards if true, downwards otherwise
	 * @return the new best timestamp
	 */
	private long pickBound(long now, long best, long ts, boolean isUpperBound) throws ItemException {
		if (isUpperBound) {
			// An event exactly at now also qualifies.
			if (ts >= now && ts < best) {
				best = ts;
			}
		} else {
			if (ts <= now && ts > best) {
				best = ts;
			}
		}
		return best;
	}

	/**
	 * Updates the bound timestamps by introspecting the currently selected
	 * item.
	 * 
	 * @param currentFolder the selected folder, or null
	 * @param n a node whose time the current timestamp is moved to, or null
	 */
	private void updateBounds(Folder2 currentFolder, AbstractItemNode n) {
		// This is captured before the bounds move, so a view at the latest time follows the new
		// maximum.
		boolean wasShowingLatest = timeStamp == maxTimeStamp;
		minTimeStamp = minTimeOf(currentFolder);
		try {
			// A deleted folder's history ends at its deletion time.
			maxTimeStamp = currentFolder != null && currentFolder.isTrashed() ? currentFolder.getDeleteTime()
					: Clock2.getSyncedTime();
		} catch (ItemException e) {
			maxTimeStamp = Clock2.getSyncedTime();
		}
		// Keeps minTimeStamp <= maxTimeStamp, even for a folder deleted before its recorded
		// creation.
		if (maxTimeStamp < minTimeStamp) {
			minTimeStamp = maxTimeStamp;
		}
		// Clamps timeStamp into the range [min, max].
		if (wasShowingLatest || timeStamp > maxTimeStamp)  {
			timeStamp = maxTimeStamp;
		}
		else if (timeStamp <  minTimeStamp) {
			timeStamp = minTimeStamp;
		}
		if (n!=null) {
			try {
				if (n.isTrashed()) {
					// One before the deletion time, so the node's last state is the one shown.
					timeStamp = n.getDeleteTime()-1;
				} else if (!Flags.restoreMode){ // show latest
					timeStamp = maxTimeStamp;
				} else if (n.getCreatedTime()>=timeStamp) {
					// Moves just past the node's creation only when the current time does not
					// already include it.
					timeStamp = n.getCreatedTime()+1;
				}
			} catch (ItemException e) {
			}
		}
	}

	private long minTimeOf(Folder2 currentFolder) {
		try {
			// Without a folder, or when its creation time cannot be read, the lower bound is a
			// fixed span before the synced time.
			return currentFolder == null ? Clock2.getSyncedTime() - 8640000000L : currentFolder.getCreatedTime();
		} catch (ItemException e) {
			return Clock2.getSyncedTime() - 8640000000L;
		}
	}

	/**
	 * @return true when the filter has a state and the selected group is top level
	 */
	public boolean hasMoreBefore() {
		return state != STATE_NONE && (host.getGroup().isTopLevel());
	}

	/**
	 * Activates time machine back at given time.
	 * 
	 * @param timeStamp
	 *            time to activate to
	 */
	public void activateAt(long timeStamp) {
		// NONE is left as is. Only OFF is switched on.
		if (state == STATE_OFF) {
			state = STATE_ON;
		}
		this.timeStamp = timeStamp;
		updateBounds(host.getModel().getSelectedNode(),
				null);
		host.refresh();
		refreshNow();
	}

	/*
	 * Toggles state between ON and OFF. It cannot be toggled when the
	 * state is NONE.
	 */
	public void toggleState() {
		assert state != STATE_NONE;
		state = state == STATE_OFF ? STATE_ON : STATE_OFF;
		updateBounds(host.getModel().getSelectedNode(),
				null);
		host.refresh();
		refreshNow();
	}

	public void setPinned(boolean pin) {
		pinned = pin;
		host.reload(false);
		host.getMainFacade().updateView();
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void onEventReceived(Folder2 node, EventType type,
			Object data) {
		// Only reacts while the filter is ON.
		if ((type == EventType.GENERAL || type == EventType.CONTENT_CHANGED) && isVisible()) {
			updateBounds(node, null);
			requestRefresh();
		}
	}

	public void onEventSent(AbstractItemNode node, EventType type,
			Object data) {
	}

	public void setEnabled(boolean enable) {
	}

	public void onViewChanged(ItemListView previousView,
			ItemListView currentView, AbstractItemNode aliveObject) {
		// Compares by reference. Reselecting the same node does nothing.
		if (previousView.getSelectedNode() != currentView.getSelectedNode()) {
			updateState(currentView, aliveObject);
			updateBounds(currentView.getSelectedNode(),
					aliveObject);
			requestRefresh();
		}
	}

	public void refreshFrom(AbstractItemNode n) {
		ItemListView currentView = host.getModel();
		updateState(currentView, n);
		updateBounds(currentView.getSelectedNode(),
				n);
	}

	public boolean hasHistory() {
		try {
			Folder2 node = host.getModel()
					.getSelectedNode();
			// True only for a non-null, empty node. Any read failure counts as false.
			return node != null && node.isEmpty() ? true : false;
		} catch (ItemException e) {
			return false;
		}
	}

	private void updateState(ItemListView newProvider,
			AbstractItemNode n) {
		// A FolderContext selection disables the filter.
		if (newProvider.getSelectedEntry() instanceof FolderContext) {
			state = STATE_NONE;
		} else {
			// Leaving NONE, or a view that cannot refresh, resets to OFF before the checks below.
			if (!newProvider.canRefresh() || state == STATE_NONE)
				state = STATE_OFF;
			try {
				boolean isDeleted = newProvider.getSelectedNode()!=null &&
						newProvider.getSelectedNode().isTrashed() || 
						n!=null && n.isTrashed();
				// With the flag set the filter is always ON. Otherwise a deleted selection or node
				// switches OFF to ON.
				if (Flags.restoreMode) {
					state = STATE_ON;
				}
				else if (isDeleted && state == STATE_OFF)
					state = STATE_ON;
			} catch (ItemException e) {
			}
		}
	}

	@Override
	public void onSelectionChanged(Selection oldSelection, Selection newSelection) {
	}

	public String getTitle() {
		return Messages2.getString("TimeMachineFilter.Title",
				DateFormats.formatDateTime(timeStamp));
	}

	public boolean isActive() {
		// Inactive only when OFF and not pinned.
		return state == STATE_OFF && !pinned ? false : true;
	}

	public boolean isVisible() {
		return state == STATE_ON;
	}

	public boolean isBeforeLatest() {
		return isActive() && getTimeStamp() < maxTimeStamp;
	}

	/**
	 * @return the timestamp to use with selectByTime when active, otherwise
	 *         Long.MAX_VALUE
	 */
	public long getEffectiveTimeStamp() {
		// MAX_VALUE means no time restriction. This covers every state but ON, and local searches
		// under the flag.
		return state == STATE_ON && !(Flags.restoreMode && host.getGroup() instanceof LocalSearchContext) ? timeStamp : Long.MAX_VALUE;
	}

	public void applyFilter(boolean upper) {
		long target = findTimeStamp(upper);
		setTimeStamp(target);
		requestRefresh();
	}

}
