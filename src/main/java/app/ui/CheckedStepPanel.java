/*
 * Button-panel action for a step page. It reads the current step's page as a SelectablePanel, so
 * the cast fails for any other page type. It then jumps to the selected step, or cancels when the
 * index is negative.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class CheckedStepPanel extends ButtonPanel {

	final InvitableDialog owner;

	CheckedStepPanel(InvitableDialog dialog, Composite parent, FooterPane pane) {
		super(parent, pane);
		this.owner = dialog;
	}

	@Override
	public void execute() throws ErrorEvent {
		SelectablePanel panel = (SelectablePanel) owner.getOrCreatePage(owner.getStepIndex());
		int selectedIndex = panel.getSelectedIndex();
		if (selectedIndex < 0){
			super.onCancel();
		} else
			owner.goToStep(selectedIndex);
	}
	
	@Override
	protected void onCancel() throws ErrorEvent {
		super.onCancel();
	}
}
