package app.ui;

/**
 * A dialog item optionally supporting selection
 */
public class ContactItem extends SelectableItem {
	/** The main candidate */
	private final AccessCandidate contact;

	private final String[] labels;

	/**
	 * Create a new ContactItem.
	 * 
	 * @param candidate a candidate for access
	 */
	public ContactItem(AccessCandidate candidate) {
		// Starts checked when the candidate is already granted, and always enabled.
		super( candidate.isGranted(), true );
		this.contact = candidate;
		labels = new String[] { candidate.getName(), candidate.getType() };
	}

	/** @return the contact. */
	private AccessCandidate getContact() {
		return contact;
	}

	/**
	 * @return the label
	 */
	public String getLabel(int column) {
		// Column 0 is the name and column 1 the type. Any other index throws
		// ArrayIndexOutOfBoundsException.
		return labels[column] == null ? "" : labels[column]; //$NON-NLS-1$
	}
	
	/**
	 * Validates this item.
	 */
	public void validate() {
		// Items disabled by a checked set are not granted individually.
		getContact().setGranted( isChecked() && isEnabled() );
	}
	
	/**
	 * Creates an icon
	 * 
	 * @return the icon
	 */
	@Override
	protected CellValue createImageDescriptor() {
		return getContact().getIcon();
	}
}
