package app.ui;

/**
 * An item which can be selected and provides access to a SecuredEntry.
 * Passes its entry to the group's onEntry() on validation if checked.
 * 
 * @see ContactSelectionPage 
 */
public class AccessItem extends SelectableItem implements ResultCallback3 {
	/** The parent group */
	private final ContactSelectionPage group;
	
	/** The entry to grant access to */
	private final SecuredEntry access;

	/**
	 * Create a new AccessItem.
	 * 
	 * @param g
	 * @param watch
	 */
	public AccessItem( ContactSelectionPage g, SecuredEntry watch ) {
		// Starts unchecked.
		this(g, watch, false);
	}
	
	/**
	 * Create a new AccessItem.
	 * 
	 * @param g
	 * @param watch access-controlled entry 
	 * @param checked 
	 */
	public AccessItem( ContactSelectionPage g, SecuredEntry watch, boolean checked ) {
		super(checked, true);
		this.group = g;
		this.access = watch;
	}

	/**
	 * @param column
	 * @return the label of the given column
	 */
	public String getLabel(int column) {
		try {
			// Every column shows the same name; "..." appears when it cannot be read.
			return access.getDisplayName();
		}
		catch( ItemException e ) {
			// ignore
		}
		return "..."; //$NON-NLS-1$
	}

	/**
	 * Creates the image
	 * 
	 * @return the descriptor for the access icon
	 */	
	@Override
	protected CellValue createImageDescriptor() {
		return FileIcons.getThumbnail( access, false );
	}
	
	/**
	 * Validates this item.
	 */
	public void validate() {
		// Only checked items pass their entry to the page.
		if(isChecked())
			group.onEntry( access );
	}

	/**
	 * Refreshes all items of this table on any event.
	 */
	public void onResult( SyncElement changed, EventType type, Object obj ) {
		// Any event refreshes the whole page, whatever its type.
		group.requestRefresh();
	}
}
