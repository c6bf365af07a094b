package app.ui;

public enum ItemKind {
	/**
	 * getKind returns these numbers: SUPER_SET 1, SET 2, ITEM 3.
	 */
	SUPER_SET( 1 ), SET( 2 ), ITEM( 3 );
	
	private int value;

	/**
	 * Creates a new kind
	 * 
	 * @param value
	 */
	ItemKind( int value ) {
		this.value = value;
	}

	/** Returns the value */
	public int getValue() {
		return value;
	}
}
