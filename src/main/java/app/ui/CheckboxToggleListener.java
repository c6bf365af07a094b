/*
 * On each selection change, passes the negated checkbox state to the dialog's setControlShown for
 * the detail label, so the label is marked shown only while the box is cleared, then stores the
 * checkbox state as the entry's pending flag.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;

class CheckboxToggleListener extends SelectionAdapter {

	private final Label detailLabel;

	private final Button toggle;

	private final SyncEntry setting;
final SynchronizeFoldersDialog owner;

	CheckboxToggleListener(SynchronizeFoldersDialog owner, final Label detailLabel, final Button toggle,
			final SyncEntry setting) {
		this.owner = owner;
		this.detailLabel = detailLabel;
		this.toggle = toggle;
		this.setting = setting;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.setControlShown(detailLabel, !toggle.getSelection());
		setting.setPending(toggle.getSelection());
	}

}
