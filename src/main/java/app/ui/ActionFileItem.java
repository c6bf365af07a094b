package app.ui;

/**
 * The Class ActionFileItem.
 */
public class ActionFileItem extends ActionItem {

	/** The transfer type. */
	private UploadMode transferType;
	
	/** The visibility. */
	private VisibilityPolicy visibility;

	/**
	 * Instantiates a new action file item.
	 * 
	 * @param ref the ref
	 * @param visibility the policy
	 * @param transferType the transfer type
	 */
	public ActionFileItem(String ref, VisibilityPolicy visibility, UploadMode transferType) {
		// Both constructors always pass false to the superclass.
		super(ref, false);		
		this.transferType = transferType;
		// visibility is used only by setMessage and must be non-null before that call.
		this.visibility = visibility;
	}
	
	/**
	 * Instantiates a new action file item.
	 * 
	 * @param ref the ref
	 * @param visibility the policy
	 * @param transferType the transfer type
	 * @param code the code
	 */
	public ActionFileItem(String ref, VisibilityPolicy visibility, UploadMode transferType, String code) {
		super(ref, false, code);		
		this.transferType = transferType;
		this.visibility = visibility;
	}
	
	/**
	 * Resets the notification of the visibility policy; the message
	 * itself is ignored.
	 * 
	 * @param msg the new message
	 */
	public void setMessage(String msg) {
		// The text is ignored. On a VisibilityFilter this suppresses further upload notices,
		// clears the pending one and calls onFamilyState.
		visibility.resetNotification();
	}
	
	/**
	 * Gets the transfer type.
	 * 
	 * @return the transfer type
	 */
	public UploadMode getTransferType() {
		return transferType;
	}
}
