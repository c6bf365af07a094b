/*
 * Button panel for the friends dialog. execute asks the current page for its pending action: -1
 * cancels the dialog, and any other value makes OK the default button and moves the wizard to that
 * step.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class FriendsDialogFooter extends ButtonPanel {
	final FriendsDialog owner;

	FriendsDialogFooter(FriendsDialog wizard, final Composite footer, FooterPane pane) {
		super(footer, pane);
		this.owner = wizard;
	}

	@Override
	public void execute() throws ErrorEvent {
		int stepIndex = owner.getStepIndex();
		// Casting assumes every page the dialog creates extends ActionPage.
		ActionPage currentPage = (ActionPage) owner.getOrCreatePage(stepIndex);
		int actionIndex = currentPage.getPendingAction();
		if (actionIndex == -1)
			super.onCancel();
		else {
			// Resets the default button, which the search page had pointed at its own search
			// button.
			owner.getControl().getShell().setDefaultButton(owner.getButtonPanel().getOkButton());
			owner.goToStep(actionIndex);
		}
	}

	@Override
	protected void onCancel() throws ErrorEvent {
		super.onCancel();
	}
}
