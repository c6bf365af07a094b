package app.ui;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * The Class FolderViewFacade.
 */
public class FolderViewFacade extends ControlUpdater implements FolderListModel, StateChangeListener {
	
	/** The Constant ITEM_ORDER. */
	private static final Comparator ITEM_ORDER = new ItemOrderComparator();
	
	/** The visibility. */
	private VisibilityPolicy visibility;
	
	/** The main facade. */
	private final MainFacade mainFacade;
	
	/**
	 * Instantiates a new folder view facade.
	 * 
	 * @param mainFacade the main facade
	 */
	public FolderViewFacade(MainFacade mainFacade) {
		this.mainFacade = mainFacade;
		// reloadFilter reads mainFacade, so it must run after the field is assigned.
		reloadFilter();
	}
	
	/**
	 * Fixed answers: this updater never times out, is never dirty and is never enabled.
	 */
	public long getTimeout() {
		return Long.MAX_VALUE;
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isEnabled() {
		return false;
	}
	
	/**
	 * Gets the main facade.
	 * 
	 * @return the main facade
	 */
	public MainFacade getMainFacade() {
		return this.mainFacade;
	}
	
	public Stack getFolderStack() {
		return buildStack(getMainFacade().getSessionFacade().getContext());
	}
	
	/**
	 * Only a LiveView gets a folder stack. Other items report a null stack, which listeners can
	 * tell apart from an empty path.
	 */
	public void updateStack(FolderSource item) {
		try {	
			if(item instanceof LiveView) {
				Stack stack = buildStack((LiveView) item);
				((FolderViewListener) getListener()).onStackChanged(item.getFileSource(), stack);
			}
			else {
				((FolderViewListener) getListener()).onStackChanged(item.getFileSource(), null);
			}	
		} catch (ItemException e) {		
		}
	}
	
	/**
	 * Builds the stack of folders from the current folder up to the root.
	 * 
	 * @param item the item
	 * 
	 * @return the stack
	 */
	private Stack buildStack(FolderSource item) {		
		Stack stack = new Stack();
		// With the flag set, cloud box paths stop at the CloudBox. The top entry, the folder just
		// below the catalog, is dropped unless the item is a FolderContext. For CloudBox > A > B
		// viewed at B, this pushes B and A, then pops A, leaving B.
		if(item.getFileSource()==Perspective.CLOUDBOX && Flags.restoreMode) {
		    if(item instanceof LiveView) {
				Folder2 node = ((LiveView) item).getShortcutTarget();
				// Every parent chain must reach a CloudBox. A null parent fails on the next
				// getAccessInfo call.
				while(!(node instanceof CloudBox)) {
					stack.push(node);
					node = node.getAccessInfo();
				}	
		    }
		    if(!stack.isEmpty() && !(item instanceof FolderContext)) {
		    	stack.pop();
		    }
		    return stack;
		}
		if(item instanceof LiveView) {
			Folder2 node = ((LiveView) item).getShortcutTarget();
			// Every parent chain must reach a RootNode, for the same reason.
			while(!(node instanceof UserRoot)) {
				stack.push(node);
				node = node.getAccessInfo();
			}
		}
		// For MY_FILES the folder just below the root is dropped, so the stack starts beneath it.
		if(item.getFileSource() == Perspective.MY_FILES && !stack.isEmpty()) {
			stack.pop();
		}
		return stack;
	}
	
	public void sort(List elements) {		
		// Sorts in place with placeholder nodes last.
		Collections.sort(elements, ITEM_ORDER);
	}
	
	public void onEvent(ViewItem view, EventType type) {		
	}

	public void onUploadState(UploadMode type) {		
	}

	public void onFamilyState(UploadMode type) {		
	}

	public void onRefresh() {
		((FolderViewListener)getListener()).onRefresh();
	}

	public void onRescan() {
		((FolderViewListener)getListener()).onRescan();
	}
	
	/**
	 * Removes rejected items from the given list and returns that same list, so its iterator must
	 * support remove. The policy check may have side effects such as discarding requests.
	 */
	public List filterList(List elements) {
		Iterator it = elements.iterator();
		while(it.hasNext()) {
			Item item = (Item) it.next();			
			AbstractItemNode node = item.resolveNode();
			if(!visibility.isSelectable(item, node)) {
				it.remove();
			}
		}
		return elements;
	}

	public void onRemoved(ViewItem view) {
		// The state is recomputed from the current policy when the view is removed.
		view.state = visibility.getVisibility(view.getItem());
	}

	public void onFinish() {
		((FolderViewListener)getListener()).onFinish();
	}
	
	/**
	 * Reload filter.
	 */
	public void reloadFilter() {
		// A folder filter applies only with restoreMode set. Otherwise VisibilityFilter falls back
		// to its obsolete-item check.
		TimeMachineFilter folderFilter = Flags.restoreMode?mainFacade.getContentFacade().getTimeMachineFilter():null;
		// The new policy starts with no pending notices, so earlier notice state is lost on every
		// reload.
		VisibilityPolicy visibility = app.ui.VisibilityFilter.create(this, folderFilter, false, false);
		this.visibility = visibility;
	}
}
