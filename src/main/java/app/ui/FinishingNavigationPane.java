/*
 * Makes execute call the owning wizard's beforeExecute first, so any exception thrown there stops
 * the base execute from running.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class FinishingNavigationPane extends NavigationPane {
	final PagedWizard owner;

	FinishingNavigationPane(PagedWizard owner, Composite parent, WizardNavigation page) {
		super(parent, page);
		this.owner = owner;
	}

	@Override
	public void execute() throws InterruptedException, TaskAbortException, ErrorEvent {
		owner.beforeExecute();
		super.execute();
	}
}
