/*
 * Wizard page base whose getSelectedIndex returns 0 unless a subclass overrides it.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

public class SelectablePanel extends PageHolder {
	
	public SelectablePanel(Composite parent, WizardStep model) {
		super(parent, model);
	}

	public int getSelectedIndex() throws ErrorEvent {
		return 0;
	}
}
