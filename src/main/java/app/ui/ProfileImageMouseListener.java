/*
 * Opens the profile picture's thumbnail chooser when a mouse button is released over the
 * thumbnail.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ProfileImageMouseListener extends MouseAdapter {
	final ProfilePreferencesPage page;

	ProfileImageMouseListener(ProfilePreferencesPage page) {
		super();
		this.page = page;
	}

	@Override
	public void mouseUp(MouseEvent event) {
		page.getProfile().getPicture().openThumbnailChooser();
	}
}
