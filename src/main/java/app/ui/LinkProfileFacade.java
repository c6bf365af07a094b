/*
 * Profile dialog with an OK-only footer and no header that serves cached contact profile images,
 * returning a shared placeholder while a reloadable image loads and refreshing itself through
 * reload.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

public class LinkProfileFacade extends DialogFacade implements Reloadable {

	private ImageHandle linkPageImage;
	private HashMap imageCache = new HashMap();

	public LinkProfileFacade() {
		super(new FooterPane(DialogMessages.getOkLabel(), null));
	}

	@Override
	public FacadeHeader createHeader() {
		return null;
	}

	@Override
	public String getTitle() {
		return Messages2.getString("LinkProfileFacade.Profile");
	}

	/**
	 * The dialog registers itself as the Reloadable of each new reloadable handle, so those
	 * handles can call reload below.
	 */
	public Image getProfileImage(final Contact contact) {
		ImageHandle handle = (ImageHandle) imageCache.get(contact);
		if (handle == null) {
			handle = FileIcons.getNodeIcon(contact).createHandle();
			imageCache.put(contact, handle);
			if (handle instanceof ReloadableImageHandle)
				((ReloadableImageHandle) handle).setReloadable(this);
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

	/**
	 * A profile image finished loading: the dialog shows it on its next refresh.
	 */
	public void reload() {
		requestRefresh();
	}

	/**
	 * Releases every cached handle and the placeholder created by getProfileImage.
	 */
	public void dispose() {
		for (final Iterator it = this.imageCache.values().iterator(); it
				.hasNext();)
			((ImageHandle) it.next()).dispose();

		if (linkPageImage != null) {
			linkPageImage.dispose();
		}
	}
}
