package app.ui;

/**
 * The listener interface for receiving stateChange events.
 */
public interface StateChangeListener {

	/**
	 * On upload state.
	 * 
	 * @param type the type
	 */
	public void onUploadState(UploadMode type) throws ItemException;
	
	/**
	 * On family state.
	 * 
	 * @param type the type
	 */
	public void onFamilyState(UploadMode type);
	
	
	/**
	 * FolderViewFacade returns the main facade it was built with.
	 */
	public MainFacade getMainFacade();
}
