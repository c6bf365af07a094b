/*
 * Group-invite wizard dialog. Step 0 is a FindGroupsPanel and step 1 is a SummaryPanel for the
 * model's group; any other step raises an ErrorEvent naming the step. A CheckedStepPanel footer
 * drives navigation. The OK button starts disabled and follows setNextEnabled.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class InvitableDialog extends PagedWizard implements FindDialogHost {

	public InvitableDialog(Shell shell, GroupSearchModel model) {
		super(shell, model);
		getButtonPanel().getOkButton().setEnabled(false);
	}

	@Override
	protected ButtonPanel createButtonPanel(final Shell parent, FooterPane footer) {
		ButtonPanel buttonPanel = new CheckedStepPanel(this, parent, footer);
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return buttonPanel;
	}

	@Override
	protected PageHolder createPageView(Composite head, WizardStep wizardModel) {
		// Unlike FriendsDialog, this builds a new FindGroupsPanel on every call instead of caching
		// one.
		return new FindGroupsPanel(head, (GroupSearchModel) getContext(), this);
	}

	protected PageHolder createPageFor(GroupSearchModel model, Composite parent, int step) throws ErrorEvent {
		switch (step) {
		case 0:
			return new FindGroupsPanel(parent, model, this);
		case 1:
			// The summary reads model.getGroup() at the moment the page is created.
			return new SummaryPanel(parent, model.getGroup(), this);
		default:
			// The step index is put into the message, so an unexpected step such as 2 is named in
			// the error.
			throw new ErrorEvent(Messages2.getString("Error.Invitable.NoPage", Integer.valueOf(step))); //$NON-NLS-1$
		}
	}

	@Override
	protected int getStyle() {
		// Adds RESIZE to the normal dialog trim so the user can enlarge the window.
		return SWT.DIALOG_TRIM | SWT.RESIZE;
	}

	@Override
	protected int getPageMinHeight() {
		return 281;
	}

	public void setNextEnabled(boolean nextEnabled) {
		// the page fills its results while the dialog is built, before its button panel exists
		if (getButtonPanel() != null)
			getButtonPanel().getOkButton().setEnabled(nextEnabled);
	}

	@Override
	protected PageHolder createPageAt(WizardFacade context, Composite parent, int step) throws ErrorEvent {
		return createPageFor((GroupSearchModel)context, parent, step);
	}
}
