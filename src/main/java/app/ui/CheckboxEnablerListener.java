/*
 * Reacts to selection of the enabler button by enabling the checkbox, text field and button only
 * while the enabler is selected. It stores that same state in the row's SyncEntry and then
 * notifies the owning dialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class CheckboxEnablerListener extends SelectionAdapter {
	private final Button checkbox;

	private final Button enabler;

	private final Text text;

	private final Button button;
final SynchronizeFoldersDialog owner; // $codepro.audit.disable

	private final SyncEntry setting;

	CheckboxEnablerListener(SynchronizeFoldersDialog owner, Button checkbox, Button enabler,
			Text text, Button button, SyncEntry settings) {
	this.owner = owner;
		this.checkbox = checkbox;
		this.enabler = enabler;
		this.text = text;
		this.button = button;
		this.setting = settings;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		checkbox.setEnabled(enabler.getSelection());
		text.setEnabled(enabler.getSelection());
		button.setEnabled(enabler.getSelection());
		// The setting is updated before onChanged so the dialog sees the new state.
		setting.setSelected(enabler.getSelection());
		owner.onChanged();
	};
}
