package app.ui;

public enum DropType {

	/**
	 * Move the source data files to the target.
	 */
	MOVE,
	
	/**
	 * Create new copies of the source files in the target directory.
	 */
	COPY,
	
	/**
	 * Create a link in the target directory to the source.
	 */
	LINK;
	
	/**
	 * Labels are read once, when the enum class loads.
	 */
	private static final String linkLabel = Messages2.getString("droptype.linking"); //$NON-NLS-1$
	private static final String movingLabel = Messages2.getString("droptype.moving"); //$NON-NLS-1$
	private static final String copyingLabel = Messages2.getString("droptype.copying"); //$NON-NLS-1$

	public String getLabel() {
		switch (this) {
		case MOVE:
			return movingLabel;
		case COPY:
			return copyingLabel;
		case LINK:
			return linkLabel;
		default:
			// Reached only if a constant is added without a label.
			throw new StoreException2();
		}
	}
}
