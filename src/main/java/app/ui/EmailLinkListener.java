/*
 * Handles the recipients hint link. When the selected link text ends in "email", it runs a
 * provider selection dialog that fills a contacts import dialog. It then opens a send dialog over
 * the imported contacts and merges the chosen identifiers and invitables into the invite panel.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

class EmailLinkListener implements SelectionListener {

	private final Composite container;
	final InvitePanel panel;

	EmailLinkListener(InvitePanel invitePanel, Composite parent) {
		this.panel = invitePanel;
		this.container = parent;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}

	public void widgetSelected(SelectionEvent event) {
		String link = event.text;
		if (link.endsWith("email")) {
			ContactsImportDialog importDialog = new ContactsImportDialog();
			ProviderSelectionDialog window = new ProviderSelectionDialog(container.getShell(), importDialog);
			window.open();
			window.onFinish();
			// Nothing is merged when the provider dialog was not completed, so cancelling leaves
			// the recipients field and the invite model unchanged.
			if (window.isCompleted()) {
				EmailInvitationFacade model = new EmailInvitationFacade(importDialog.getContacts());
				ContactSendDialog sendDialog = new ContactSendDialog(container.getShell(), model);
				sendDialog.open();
				sendDialog.onFinish();
				panel.addIdentifiers(model.getSelection());
				panel.getInviteModel().addRecipients(model.getInvitableSet());
			}
		}
	}
}
