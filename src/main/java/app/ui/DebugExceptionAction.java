/*
 * Ignores the selection and shuts the application down through its error path with a
 * StoreException2 labeled "Test Exception".
 */
package app.ui;

public class DebugExceptionAction extends Action2 {

	public String getName() {
		return Messages2.getString("DebugGenerateExceptionAction.0"); //$NON-NLS-1$
	}

	protected void doAction(Selection selection, int modifier) {
		AppContext.shutdownWithError(new StoreException2("Test Exception"));
	}
}
