package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Model of the dialog that lists the contacts read from an address book (ContactSendDialog): the
 * user checks the ones to invite. The checked contacts become invitation recipients.
 */
public class EmailInvitationFacade extends DialogFacade {

	private final List contacts;
	private final HashSet selection = new HashSet();

	/** @param contacts the imported EmailContacts */
	public EmailInvitationFacade(List contacts) {
		this.contacts = new ArrayList(contacts);
	}

	/** The imported contacts, in the order they were read. */
	public List getContacts() {
		return contacts;
	}

	/** Takes the contacts the user checked (EmailContacts). */
	public void setChosen(List chosen) {
		selection.clear();
		for (Iterator it = chosen.iterator(); it.hasNext();) {
			selection.add(new EmailContactInvitable((EmailContact) it.next()));
		}
	}

	/** The checked contacts as invitation recipients (Invitables). */
	public HashSet getSelection() {
		return selection;
	}

	/** The recipients to hand to the invitation: a copy of the checked ones. */
	public HashSet getInvitableSet() {
		return new HashSet(selection);
	}

	@Override
	public String getTitle() {
		return Messages2.getString("EmailInvitationFacade.title"); //$NON-NLS-1$
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(getTitle(), Messages2.getString("EmailInvitationFacade.sub", Integer.valueOf(contacts.size()))); //$NON-NLS-1$
	}
}
