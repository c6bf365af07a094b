/*
 * A footer panel that runs the owning dialog's hooks first. beforeAction runs before cancel closes
 * the shell, beforeExecute runs before validation, and link clicks go to the dialog.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class ProxyCheckPanel extends OptionalCheckPanel {
	final AbstractDialog owner;

	ProxyCheckPanel(AbstractDialog dialog, Composite composite, FooterPane footer) {
		super(composite, footer);
		this.owner = dialog;
	}

	/**
	 * @see ButtonPanel#onCancel()
	 */
	@Override
	public void onCancel() throws ErrorEvent {
		// If this throws ErrorEvent, the shell stays open.
		owner.beforeAction();
		super.onCancel();
	}

	/**
	 * @see ButtonPanel#execute()
	 */
	@Override
	public void execute() throws InterruptedException, TaskAbortException, ErrorEvent {
		// A failure here skips validation, and the panel stays unexecuted.
		owner.beforeExecute();
		super.execute();
	}

	/**
	 * @see ButtonPanel#onLinkClicked(java.lang.String)
	 */
	@Override
	protected void onLinkClicked(String href) {
		owner.onLinkClicked(href);
	}
}
