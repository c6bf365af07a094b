/*
 * Supplies cached contact images and an email action for the remote user shown by an ItemHost.
 * Images are kept per contact as handles, and a shared placeholder stands in while a reloadable
 * handle is still loading. Sending an email copies the address to the clipboard, shows a balloon
 * that can open a popup on the host control, and then opens a mailto link in the external browser.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;

public class ContactFacade {
	/**
	 * Maps each Contact to its ImageHandle; entries stay until dispose releases them.
	 */
	private final HashMap imageCache;
	ItemHost itemProvider;
	private ImageHandle linkPageImage;

	public ContactFacade(ItemHost itemProvider) {
		this.itemProvider = itemProvider;
		this.imageCache = new HashMap();
	}

	/**
	 * Throws ItemException when the host's item is not a RemoteUser.
	 */
	public RemoteUser getContact() throws ItemException {
		final AbstractItemNode i = itemProvider.getItem();
		if (i instanceof RemoteUser) {
			return (RemoteUser) i;
		} else {
			throw new ItemException();
		}
	}

	/**
	 * Example: the first call for a contact whose handle is reloadable and not yet loaded creates
	 * and caches the handle and returns the placeholder; a call after loading returns the real
	 * image. Non-reloadable handles return their own image even when not loaded.
	 */
	public Image getImage(final Contact contact, final Reloadable reloadable) {
		ImageHandle handle = (ImageHandle) imageCache.get(contact);
		if (handle == null) {
			handle = FileIcons.getNodeIcon(contact).createHandle();
			imageCache.put(contact, handle);
			if (handle instanceof ReloadableImageHandle)
				((ReloadableImageHandle) handle).setReloadable(reloadable);
		}
		if (!handle.isLoaded() && handle instanceof ReloadableImageHandle) {
			if (linkPageImage == null)
				linkPageImage = (new ImageLoader("profile/page_link.png"))
						.createHandle();
			// return a placeholder image
			return linkPageImage.getImage();
		}
		return handle.getImage();
	}

	public void sendEmail(final Contact contact) throws ItemException {
		String fullName;
		// Fails with ItemException before anything is copied when the host item is not a
		// RemoteUser.
		fullName = getContact().getDisplayName();
		final String ident = contact.getIdentifier();
		/*
		 * copy email to clipboard
		 */
		final org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(
				ServiceLocator.getDisplay());
		final TextTransfer textTransfer = TextTransfer.getInstance();

		clipboard.setContents(new String[] { ident },
				new Transfer[] { textTransfer });

		/*
		 * show ballon tip about what was done to the clipboard
		 */
		final String title = Messages2.getString(
				"ContactEmailBallon.title", ident);
		final String message = Messages2.getString("ContactEmailBallon.msg",
				ident);
		final ContactEmailBalloon balloon = new ContactEmailBalloon(
				this, title, message, fullName, ident, title);
		// The Clipboard object is disposed as soon as its contents are set, before the
		// notification and browser steps.
		clipboard.dispose();
		ServiceLocator.getUi().showNotification(balloon);
		final String mailto = "mailto:" + ident;
		/*
		 * open the mail link
		 */
		final ExternalBrowser b = ServiceLocator
				.getService(ExternalBrowser.class);
		b.openUrl(ServiceLocator.getDisplay(), mailto);
	}

	/**
	 * Clearing the cache makes a later getImage build fresh handles instead of returning disposed
	 * ones.
	 */
	public void dispose() {
		Iterator it = imageCache.values().iterator();
		while (it.hasNext()) {
			((ImageHandle) it.next()).dispose();
		}
		imageCache.clear();
		if (linkPageImage != null) {
			linkPageImage.dispose();
			linkPageImage = null;
		}
	}

}
