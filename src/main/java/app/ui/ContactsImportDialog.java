package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of the contacts import: the provider is chosen (ProviderSelectionDialog), access is
 * granted (GrantAccessDialog) and the address book read into getContacts().
 */
public class ContactsImportDialog extends DialogFacade {

	private final List contacts = new ArrayList();

	/** The contacts imported so far (EmailContacts). */
	public List getContacts() {
		return contacts;
	}

	@Override
	public String getTitle() {
		return Messages2.getString("EmailServicePopup.selectProvider");
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(getTitle());
	}
}
