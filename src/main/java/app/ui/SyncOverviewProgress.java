package app.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * @see OptionalCheckPanel
 */
class SyncOverviewProgress extends PauseBackupButtonPane {

	/**
	 * Page the button actions report to before the inherited behaviour runs.
	 */
	final SyncOverviewPage page;

	/**
	 * Creates the button pane.
	 * @param context page.
	 * @param parent parent composite.
	 * @param footer footer text panel.
	 */
	SyncOverviewProgress(SyncOverviewPage context, Composite parent, FooterPane footer) {
		super(parent, footer);
		this.page = context;
	}

	@Override
	public void onCancel() throws ErrorEvent {
		// The page is told before the inherited cancel runs.
		page.beforeAction();
		super.onCancel();
	}

	@Override
	public void execute() throws InterruptedException, TaskAbortException, ErrorEvent {
		// Page values are pushed to the context before the inherited execute uses them.
		page.beforeExecute();
		super.execute();
	}

	@Override
	protected void onLinkClicked(String linkText) {
		page.onLinkClicked(linkText);
	}

}
