package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for a switch-like selection of contact lists.
 */
public abstract class ContactSelectionPage extends DialogFacade {
	/** Items to select */
	private List items;
	
	/** Group of items */
	private List groups;

	/** The share instance */
	private final MainFacade mainFacade;

	/** Show selection facades? */
	private boolean selectionEnabled = false;

	/** Create a new ContactSelectionPage. */
	public ContactSelectionPage(MainFacade mainFacade) {
		this.mainFacade = mainFacade;
	}
	
	/**
	 * Fills the given lists with the items and the groups.
	 * 
	 * @param li 
	 * @param li2 
	 */
	public abstract void fillLists( List li, List li2 );

	/** @return the file items. */
	public List getItems() {
		// The lists are built lazily on first access, and fillLists runs once.
		init();
		return items;
	}

	/** @return the group items. */
	public List getGroups() {
		init();
		return groups;
	}
	
	/**
	 * @return true iff the selection of items and groups
	 * shall be supported through UI elements
	 */
	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}
	
	/**
	 * Enable or disable the selection of items and groups
	 * @param enabled
	 */
	public void setSelectionEnabled( boolean enabled ) {
		this.selectionEnabled = enabled;
	}
	
	/** Fill file and group items together. */
	private void init() {
		// If either list is missing, both are rebuilt.
		if( this.items == null || this.groups == null ) {
			items = new ArrayList();
			groups = new ArrayList();
			fillLists( items, groups );
		}
	}

	/** 
	 * Collects items from a given share entry.
	 * 
	 * @param li
	 * @param li2
	 * @param ef 
	 */
	protected abstract void fillEntryLists( List li, List li2, SecuredEntry ef );

	/**
	 * Loads items from a share entry.
	 * 
	 * @param topic
	 */
	public void loadItems( SecuredEntry topic ) throws ItemException {
		// Does not call init. getItems or getGroups must run first, or null lists are passed.
		fillEntryLists( items, groups, topic );
	}

	/** @return the share instance. */
	public MainFacade getMainFacade() {
		return mainFacade;
	}
	
	/** 
	 * The title of the table's columns
	 *
	 * @return the column titles
	 */
	public abstract String[] getColumnTitles();

	/** 
	 * React on an entry to share its contents
	 *
	 * @param topic
	 */
	public void onEntry( SecuredEntry topic ) {
	}
	
	/**
	 * The default accepts; subclasses throw to stop the dialog.
	 */
	public void validate() throws TaskAbortException, ErrorEvent {
	}
}
