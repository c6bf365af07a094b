package app.ui;

/**
 * Provide summary information on the view state so that the visual presentation
 * can be deduced.
 */
public interface ViewState2 {

	/**
	 * @return flag for enabling edit actions (copy/move)
	 */
	public boolean isEditable();

	/**
	 * @return flag for enabling the 'search' action
	 */
	public boolean isSearchable();
	
	public int getCurrentPage();

	public int getPageCount();

	/**
	 * Parent and child accessors walk the view tree, while getNextView moves sideways to the next
	 * page.
	 */
	public FolderSource getParentView();
	
	public FolderSource getChildView(int i);
	
	/**
	 * @return a peer view to this one that shows the next page
	 */
	public FolderSource getNextView();

	public boolean isSelected();
}
