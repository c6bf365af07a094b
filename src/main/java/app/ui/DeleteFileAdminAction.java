/*
 * Admin menu action whose label comes from the AdminDeleteFileAction.0 message and whose
 * checkEnabled returns false.
 */
package app.ui;

public class DeleteFileAdminAction extends Action2 {
	public Action2 initFacadeOnly(MainFacade context, ViewState actionTarget) {
		return super.initFacade(context, Messages2.getString("AdminDeleteFileAction.0"), actionTarget); //$NON-NLS-1$
	}

	protected void doAction(Selection selection, int modifier) {
	}

	protected boolean checkEnabled() {
		return false;
	}
}
