package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class NavigationHistoryMenu extends AdminAction {
	
	private LinkedList olderHistory;
	private LinkedList recentHistory;

    /** {@inheritDoc} */
    @Override
    public AdminAction createSubmenu(final MainFacade facade, final ViewState parent) {
        return super.initSubmenu(facade, ActionSet.NAVIGATION_GO_TO_SUB_MENU, parent);
    }

	@Override
	public List getChildren() {
		
		this.olderHistory = getMainFacade().getSessionFacade().getHistory().getRedoStack();
		this.recentHistory = getMainFacade().getSessionFacade().getHistory().getUndoStack();
		final List items = new ArrayList();
		
		
		// Location names already shown; the first occurrence wins, starting with the current
		// location, then recent entries, then older ones.
		final Set duplicateDetection = new HashSet();
		
		
		/* Show default history navigation actions (back, forward, up) */
		items.add(getMainFacade().getActionLibrary().getNavigationBackwardAction(getSelectionSource()));
		items.add(getMainFacade().getActionLibrary().getNavigationForwardAction(getSelectionSource()));
		items.add(getMainFacade().getActionLibrary().getNavigationParentAction(getSelectionSource()));
		
		
		items.add(new EmptyMenuItem().initFacadeOnly(getMainFacade(), getSelectionSource()));

		/* Show memory navigation actions (back, current, forward)*/
		
		/* Fill duplicate detection with the current location */
		ViewSnapshotBase current = getMainFacade().getSessionFacade().getContext().getNodeInfo();
		// Seeding with the current name hides history entries sharing it.
		duplicateDetection.add(current.getName());
		
		/* Show up to 10 back history entries */
		for(int i = 0; i < Math.min(recentHistory.size(), 10); i++) {
			
			// Only the first 10 recent entries are examined; skipped duplicates still count toward
			// the 10.
			ViewSnapshotBase currentItem = (ViewSnapshotBase)recentHistory.get(i);
						
			/* Check the duplicate detection to prevent multiple ItemLocations with the same name */
			if(duplicateDetection.contains(currentItem.getName()))
				continue;
			
			// State 0 makes the entry navigate back.
			HistoryEntryAction action = new HistoryEntryAction().bindItemWithState(getMainFacade(), getSelectionSource(), currentItem, 0);
			action.setChecked(false);
			
			items.add(action);
			duplicateDetection.add(currentItem.getName());
		}
		
		// Checked, so choosing the current location does nothing.
		HistoryEntryAction currentItem = new HistoryEntryAction().bindItem(getMainFacade(), getSelectionSource(), current);
		currentItem.setChecked(true);
		items.add(currentItem);
				
		/* Show up to 10 forward history entries */
		for(int i = olderHistory.size()-1; i > Math.max(olderHistory.size()-11, -1); i--) {
			
			// Walks olderHistory from its end. With size 15, i runs from 14 down to 5, ten
			// entries; with size 4, from 3 down to 0.
			ViewSnapshotBase currentFwdItem = (ViewSnapshotBase)olderHistory.get(i);
			
			/* Check the duplicate detection to prevent multiple ItemLocations with the same name */
			if(duplicateDetection.contains(currentFwdItem.getName()))
				continue;

			// State 1 makes the entry navigate forward.
			HistoryEntryAction action = new HistoryEntryAction().bindItemWithState(getMainFacade(), getSelectionSource(), currentFwdItem, 1);
			action.setChecked(false);
			
			items.add(action);
			duplicateDetection.add(currentFwdItem.getName());
		}
		
		return items;
	}
	
}
