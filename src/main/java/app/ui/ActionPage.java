/*
 * A wizard page whose default pending action is step 1, the index the dialog footer passes to
 * goToStep.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

public class ActionPage extends PageHolder {

	public ActionPage(Composite composite, WizardStep wizardModel) {
		super(composite, wizardModel);
	}

	public int getPendingAction() {
		return 1;
	}
}
