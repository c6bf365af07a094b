package app.ui;

/**
 * The Class IndexSelectionAdapter.
 */
class IndexSelectionAdapter implements ListSelector {
	
	/** The owning search header. */
	final LocalSearchHeaderFacade owner;
	
	/**
	 * Instantiates a new index selection adapter.
	 * 
	 * @param localSearchBox the local search box
	 */
	IndexSelectionAdapter(LocalSearchHeaderFacade localSearchBox) {
		this.owner = localSearchBox;
	}
	
	/**
	 * Sets the selection. Index 0 stands for type -2, every other
	 * index for the type one below it.
	 * 
	 * @param sel the new selection
	 */
	public void setSelection(int sel) {
		LocalSearchContext spec = owner.getSearchItem();
		if(spec!=null) {
			try {
				// Index 0 maps to type -2, index 1 to type 0, and index 3 to type 2.
				byte type = sel == 0? (byte) -2: (byte) (sel-1);
				spec = spec.withType(type);
				// If navigation is denied, the exception is swallowed and the selection change is
				// dropped without notice.
				owner.getBrowserFacade().getSessionFacade().openContext(spec);
			}
			catch(AccessDeniedException ex) {
			}
		}
	}
	
	/**
	 * Gets the selection.
	 * 
	 * @return the selection
	 */
	public int getSelection() {
		LocalSearchContext spec = owner.getSearchItem();
		// With no search context the type reads as -2, which is index 0. Type -1 also maps to
		// index 0.
		byte sel = spec!=null? spec.getType(): (byte) -2;
		return sel==-2? 0: sel + 1;
	}
}
