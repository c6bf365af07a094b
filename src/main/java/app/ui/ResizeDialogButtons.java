/*
 * Resize dialog footer. Cancel calls cancelResize, which releases awaitWidth with width 0.
 * Validate calls confirm, whose ErrorEvent for a too-small width goes back to the caller.
 */
package app.ui;

final class ResizeDialogButtons extends FooterPane {

	final ResizeDialogFacade facade;
	
	ResizeDialogButtons(ResizeDialogFacade facade) { this.facade = facade; } 

	@Override
	public String getTitle() { return Messages2.getString("ResizeDialogFacade.4"); }
	
	@Override
	public String getMessage() {
		return Messages2.getString("ResizeDialogFacade.5");
	}
	
	@Override
	public void cancel() {
		facade.cancelResize();
	}
	
	@Override
	public void validate() throws ErrorEvent { facade.confirm(); }
	
}
