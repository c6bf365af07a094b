/*
 * Shows or hides the install options when the advanced check-box changes. Ticking it gives the
 * options composite and its separator their natural height and drops the submit box's negative
 * indent. Unticking collapses both to zero height and restores the indent, which is the state
 * createOptions starts from. The shell is then repacked, and the submit box stays enabled only
 * while advanced is ticked.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

class LoginOptionsToggleListener extends SelectionAdapter {

	final LoginDialog owner;
	private final Composite parentComposite;

	LoginOptionsToggleListener(final LoginDialog enclosing, final Composite parent) {
		this.owner = enclosing;
		this.parentComposite = parent;
	}

	@Override

	public void widgetSelected(SelectionEvent event) {
		//shift when needed
		if (owner.advancedCheck.getSelection()) {
			((GridData) owner.submitButton.getLayoutData()).verticalIndent = 0;
		} else {
			// The negative indent exists only when there is an options composite to collapse; with
			// the default marginHeight of 5 it is -10.
			if (owner.optionsComposite != null) {
				((GridData) owner.submitButton.getLayoutData()).verticalIndent = -((GridLayout) this.parentComposite.getLayout()).marginHeight * 2;
			}
		}
		//display the hidden control
		if (owner.optionsComposite != null) {
			((GridData) owner.optionsComposite.getLayoutData()).heightHint = owner.advancedCheck.getSelection() ? SWT.DEFAULT : 0;
			((GridData) owner.optionsSeparator.getLayoutData()).heightHint = owner.advancedCheck.getSelection() ? SWT.DEFAULT : 0;
		}
		//the height is automatic
		this.parentComposite.getShell().pack(true);
		// This overrides the facade-based enabling from onChanged until onChanged runs again.
		owner.submitButton.setEnabled(owner.advancedCheck.getSelection());
		//uncheck
		if (!owner.advancedCheck.getSelection()) {
			// Clearing the selection keeps beforeExecute from passing a true submit flag after
			// advanced is turned off.
			owner.submitButton.setSelection(false);
		}
	}
}
