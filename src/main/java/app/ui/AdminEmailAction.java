/*
 * Builds a submenu of two prepared e-mails to the owner of the first selected entry. getChildren
 * waits for that entry to load, looks up the owner's address and takes subject and body from
 * message keys chosen by type and an "e" or "g" suffix. It fills placeholders from the selection
 * and gives the same text to two MailtoAction children: one opens the local mail program, one
 * sends through the server. Any failure while loading yields an empty submenu.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Offers a prepared admin e-mail to the owner of the selected entry.
 */
public class AdminEmailAction extends AdminAction {
	private boolean forEdit;

	private int type;

	public AdminAction init(MainFacade context, ViewState actionTarget, boolean edit, int type) {
		// The suffix is "e" for edit and "g" otherwise, so type 1 with edit gives the key
		// "AdminEmail.name.1.e".
		super.initSubmenu(context, Messages2.getString("AdminEmail.name." + type + "." + (edit ? "e" : "g")), actionTarget); //$NON-NLS-1$
		forEdit = edit;
		this.type = type;

		return this;
	}

	protected MainFacade getMainFacade() {
		return super.getMainFacade();
	}

	public List getChildren() {
		try {
			Undeclared.mayThrow(IOException.class);
			Undeclared.mayThrow(InterruptedException.class);
			Selection s = getSelection();
			SecuredEntry se = s.getEntries()[0].getSecuredEntry();
			se.awaitLoaded(0);
			String email = Services2.getConfig().getEmailAddress(se.getOwnerId());

			// get the title of the email
			String title = Messages2.getString("AdminEmail.subject." + type + "." + (forEdit ? "e" : "g"));

			// get the content of the email
			String body = Messages2.getString("AdminEmail.body." + type + "." + (forEdit ? "e" : "g"));
			// The other variant is appended after four line breaks, so an edit mail holds the "e"
			// text first and the "g" text below it.
			String otherBody = Messages2.getString("AdminEmail.body." + type + "." + (forEdit ? "g" : "e"));
			body = replacePlaceholders(body + "\n\n\n\n" + otherBody, se, s);

			List subactions = new ArrayList();
			subactions.add(new MailtoAction().init(getMainFacade(), getSelectionSource(), email, title, body, false));
			subactions.add(new MailtoAction().init(getMainFacade(), getSelectionSource(), email, title, body, true));

			return subactions;
		} catch (ItemException ex) {
			return Collections.emptyList();
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
			return Collections.emptyList();
		} catch (IOException e) {
			return Collections.emptyList();
		}
	}

	private String replacePlaceholders(String body, SecuredEntry se, Selection s) throws ItemException {

		String newBody = body.replace("#USER#", se.getDisplayName());

		// With an empty selection only #USER# is replaced, and #FILES# and #FOLDER# stay in the
		// text.
		if (s.isEmpty())
			return newBody;

		String files = null; // selected files
		// Joins quoted item names with ", ": items a and b give "a", "b".
		for (ViewItem item : s.getItems())
			if (files == null)
				files = '\"' + item.getName() + '\"';
			else
				files += ", \"" + item.getName() + '\"'; //$NON-NLS-1$
		newBody = newBody.replace("#FILES#", files);

		Folder2 af = s.getTargetEntry().getAccessInfo();
		// Walks up the access-info chain from the target entry and uses the nearest published
		// remote folder; if there is none, #FOLDER# stays unchanged.
		while (af != null && af instanceof RemoteFolder) {
			if (((RemoteFolder) af).isPublishedFolder()) {
				String folder = '\"' + af.getNameString() + '\"';
				newBody = newBody.replace("#FOLDER#", folder);
				break;
			}
			af = af.getAccessInfo();
		}
		return newBody;
	}

	protected boolean checkEnabled() {
		return !getSelection().isEmpty();
	}
}
