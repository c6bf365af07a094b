/*
 * Footer for the access dialog: confirming calls the panel's beforeExecute, cancelling runs the
 * panel's beforeAction before the inherited cancel handling, and link clicks do nothing.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class AccessControlPanelTab extends OptionalCheckPanel {
	final AccessControlPanel panel;

	AccessControlPanelTab(AccessControlPanel container, Composite parent,
			FooterPane layoutData) {
		super(parent, layoutData);
		this.panel = container;
	}

	@Override
	public void onCancel() throws ErrorEvent {
		this.panel.beforeAction();
		super.onCancel();
	}

	@Override
	protected void onLinkClicked(String url) {
	}

	/**
	 * Confirming starts the access change through beforeExecute.
	 */
	@Override
	public void execute() {
		this.panel.beforeExecute();
	}

}
