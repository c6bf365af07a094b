package app.ui;

/**
 * The Class EnumSelectionAdapter.
 */
class EnumSelectionAdapter implements ListSelector {
	
	/** The owning search header. */
	final LocalSearchHeaderFacade owner;
	
	/**
	 * Instantiates a new enum selection adapter.
	 * 
	 * @param localSearchBox the local search box
	 */
	EnumSelectionAdapter(LocalSearchHeaderFacade localSearchBox) {
		this.owner = localSearchBox;
	}
	
	/**
	 * Sets the selection.
	 * 
	 * @param sel the new selection
	 */
	public void setSelection(int sel) {
		// sel indexes scopes directly, so a value outside the array throws
		// ArrayIndexOutOfBoundsException.
		owner.setScope(LocalSearchHeaderFacade.scopes[sel].toString());
	}
	
	/**
	 * Gets the selection.
	 * 
	 * @return the selection
	 */
	public int getSelection() {
		LocalSearchContext spec = owner.getSearchItem();
		// Unlike IndexSelectionAdapter, this requires a non-null search item. A scope that is not
		// empty reports -1.
		if(spec.isEmptyScope()) {
			return ArrayUtils.indexOf(LocalSearchHeaderFacade.scopes, spec.getFileSource());
		}
		return -1;
	}
}
