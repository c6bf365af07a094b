/*
 * Copy button handler that puts the referral field's current text on the owning panel's clipboard
 * as plain text.
 */
package app.ui;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class CopyReferralListener extends SelectionAdapter {

	private final Text text;
	final InvitePanel panel;

	CopyReferralListener(InvitePanel invitePanel, Text text) {
		this.panel = invitePanel;
		this.text = text;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		TextTransfer textTransfer = TextTransfer.getInstance();
		Transfer[] transfers = new Transfer[] { textTransfer };
		Object[] data = new Object[] { text.getText() };
		// This replaces whatever the clipboard held. The clipboard belongs to InvitePanel, which
		// disposes it when its parent composite is disposed.
		panel.clipboard.setContents(data, transfers);
	}
}
